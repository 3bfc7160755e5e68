package org.jetbrains.compose.swing.components

import javax.swing.JComponent
import javax.swing.JSpinner
import javax.swing.SpinnerDateModel
import javax.swing.SpinnerModel
import javax.swing.SpinnerNumberModel

/** The spinner editor a node declares: one for [model] and [format], unless a [composable] editor is shown. */
internal data class EditorDeclaration(val model: SpinnerModel, val format: String, val composable: Boolean) {
    /**
     * A format applies only to number and date models.
     */
    fun createEditor(spinner: JSpinner): JComponent = when {
        // The composable editor's panel is installed by spinnerEditor, so the current editor stays.
        composable -> spinner.editor
        // Other models with a format fall through to a default editor.
        format.isNotEmpty() && model is SpinnerNumberModel -> JSpinner.NumberEditor(spinner, format)
        format.isNotEmpty() && model is SpinnerDateModel -> JSpinner.DateEditor(spinner, format)
        // A SpinnerComponent's own default editor comes before the plain one.
        spinner is SpinnerComponent -> spinner.defaultEditor()
        else -> JSpinner.DefaultEditor(spinner)
    }
}
