package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared side the tabs are placed on, such as [JTabbedPane.TOP]. */
internal class TabbedPaneTabPlacementSetter : (SwingNodeHolder<out JTabbedPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTabbedPane>, value: Any?) {
        // Value must be an Int; JTabbedPane rejects any other placement with an exception.
        holder.component.tabPlacement = value as Int
    }
}
