package org.jetbrains.compose.swing.components.layout

import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Settles the divider at the declared location through [mirror], so a drag the caller ignores is undone. */
internal class SplitPaneDividerLocationSetter(
    private val mirror: MirrorState<Int>,
) : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        val splitPane = holder.component
        // Value must be an Int; the location is read and written only through mirror.
        mirror.settle(value as Int, { splitPane.dividerLocation }, { splitPane.dividerLocation = it })
    }
}
