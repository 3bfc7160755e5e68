/*
 * Turns TreeContent into a JTree's model, reusing the model it built last time when possible and
 * otherwise building and installing a new one. The single-slot builtModels array holds that
 * last-built model and keeps it across calls.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.State
import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreeModel
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TreeValuesSetter(
    private val mirrors: TreeMirrors<*>,
    private val selectedPaths: Set<Any?>,
    private val expandedPaths: Set<Any?>,
    private val treeSelectionListener: TreeSelectionListener,
    private val builtModels: Array<DeclaredTreeModel?>,
    private val currentNodeEdit: State<NodeEdit?>
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        val content = value as TreeContent<*>
        val declarations = TreeDeclarations(mirrors, selectedPaths, expandedPaths, treeSelectionListener)
        // Reuse the previously built model only while it is still installed and can take the new content.
        val installed = builtModels[0]?.takeIf { it === tree.model && it.accepts(content) }
        if (installed != null) {
            updateContent(tree, declarations, installed, content)
        } else {
            // currentNodeEdit is passed as the State object itself, not as a snapshot of its
            // current value.
            val built = content.toModel(currentNodeEdit)
            // The model is stored before installModel runs, so the next call can match it by
            // identity against tree.model.
            builtModels[0] = built
            installModel(tree, declarations, built)
        }
    }
}
