/*
 * Sets how many clicks expand or collapse a JTree node, converting any Number with toInt, so 2.0
 * gives 2.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class ToggleClickCountSetter : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        tree.toggleClickCount = (value as Number).toInt()
    }
}
