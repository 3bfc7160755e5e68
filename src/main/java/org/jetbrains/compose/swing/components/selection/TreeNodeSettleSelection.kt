/*
 * Applies pending tree declarations to a JTree inside settleSelection, doing nothing when the
 * update passed null because neither mirror changed.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree

import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TreeNodeSettleSelection : (SwingNodeHolder<*>, Any?) -> Unit {
    public override fun invoke(holder: SwingNodeHolder<*>, pending: Any?) {
        if (pending == null) {
            return
        }
        val declarations = pending as TreeDeclarations
        val tree = holder.component as JTree
        settleSelection(tree, declarations) {
            applyDeclarations(this, declarations, false)
        }
    }
}
