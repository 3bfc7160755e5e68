package org.jetbrains.compose.swing.components

import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

// Writes a new maximum to the spinner model through the mirror state.
internal class SpinnerMaximumWriter(
    private val mirror: MirrorState<*>,
    private val model: SpinnerNumberModel
) : (SwingNodeHolder<JSpinner>, Any?) -> Unit {
    /**
     * The node is ignored; the change goes through the mirror so the write is recorded there
     * rather than applied directly. A non-Number value throws ClassCastException.
     */
    override fun invoke(node: SwingNodeHolder<JSpinner>, value: Any?) {
        mirror.write(SpinnerMaximumUpdate(model, value as Number))
    }
}
