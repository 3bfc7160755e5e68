/*
 * Sets a JTree's preferred visible row count from any Number via toInt, so 10.0 gives 10 and 10.7
 * also gives 10.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class VisibleRowCountSetter : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        tree.visibleRowCount = (value as Number).toInt()
    }
}
