package org.jetbrains.compose.swing.components

import javax.swing.SpinnerNumberModel

// Sets the model's minimum to the given value.
internal class SpinnerMinimumUpdate(
    private val model: SpinnerNumberModel,
    private val value: Number
) : () -> Unit {
    /**
     * SpinnerNumberModel takes a Comparable minimum; a Number that is not Comparable fails this
     * cast.
     */
    override fun invoke() {
        model.minimum = value as Comparable<*>
    }
}
