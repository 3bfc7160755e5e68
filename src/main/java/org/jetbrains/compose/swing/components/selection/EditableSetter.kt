/*
 * Applies a Boolean value to a JTree's editable flag; a non-JTree component or a non-Boolean value
 * fails at the cast.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class EditableSetter : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        tree.isEditable = value as Boolean
    }
}
