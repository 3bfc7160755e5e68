package org.jetbrains.compose.swing.components.layout

import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared resize weight: the share of extra space the left or top side gets. */
internal class SplitPaneResizeWeightSetter : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        // JSplitPane rejects weights outside 0 to 1; a weight of 0.25 gives that side a quarter of
        // the extra space.
        holder.component.resizeWeight = value as Double
    }
}
