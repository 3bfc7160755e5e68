package org.jetbrains.compose.swing.components.layout

import javax.swing.JSplitPane
import javax.swing.UIManager
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared divider size; null restores the look-and-feel size. */
internal class SplitPaneDividerSizeSetter : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        val splitPane = holder.component
        // Without a look-and-feel default the current size is kept.
        val target = value as Int? ?: UIManager.get("SplitPane.dividerSize") as? Int ?: return
        if (splitPane.dividerSize != target) splitPane.dividerSize = target
    }
}
