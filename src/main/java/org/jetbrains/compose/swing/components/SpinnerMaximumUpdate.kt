package org.jetbrains.compose.swing.components

import javax.swing.SpinnerNumberModel

// Sets the model's maximum to the given value.
internal class SpinnerMaximumUpdate(
    private val model: SpinnerNumberModel,
    private val value: Number
) : () -> Unit {
    /**
     * SpinnerNumberModel takes a Comparable maximum; a Number that is not Comparable fails this
     * cast.
     */
    override fun invoke() {
        model.maximum = value as Comparable<*>
    }
}
