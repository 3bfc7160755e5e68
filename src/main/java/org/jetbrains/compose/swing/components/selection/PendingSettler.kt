/*
 * Applies pending tree declarations to a JTree by calling settleSelection, with applyDeclarations
 * (passed false) as the change to run.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class PendingSettler : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, pending: Any?) {
        // A null value means nothing is pending, so the tree is left untouched.
        if (pending != null) {
            val declarations = pending as TreeDeclarations
            val tree = holder.component as JTree
            settleSelection(tree, declarations) { applyDeclarations(it, declarations, false) }
        }
    }
}
