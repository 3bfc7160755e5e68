/*
 * A JSpinner that uses an ItemsEditor for a ListSpinnerModel and the stock JSpinner editor for any
 * other model.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JComponent
import javax.swing.JSpinner
import javax.swing.SpinnerModel

internal class SpinnerComponent(model: SpinnerModel) : JSpinner(model) {
    /**
     * Builds a new editor for the current model on each call.
     */
    fun defaultEditor(): JComponent = createEditor(model)

    override fun createEditor(model: SpinnerModel): JComponent =
        if (model is ListSpinnerModel) {
            ItemsEditor(this)
        } else {
            super.createEditor(model)
        }
}
