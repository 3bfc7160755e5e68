package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared tab layout policy, [JTabbedPane.WRAP_TAB_LAYOUT] or [JTabbedPane.SCROLL_TAB_LAYOUT]. */
internal class TabbedPaneTabLayoutPolicySetter : (SwingNodeHolder<out JTabbedPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTabbedPane>, value: Any?) {
        // Value must be an Int; JTabbedPane rejects any other policy with an exception.
        holder.component.tabLayoutPolicy = value as Int
    }
}
