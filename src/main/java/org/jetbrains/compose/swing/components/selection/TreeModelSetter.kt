/*
 * Installs a caller-supplied TreeModel on a JTree. It bundles the mirrors, selected paths,
 * expanded paths and selection listener into TreeDeclarations, which installModel receives along
 * with the model.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreeModel
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TreeModelSetter(
    private val mirrors: TreeMirrors<*>,
    private val selectedPaths: Set<Any?>,
    private val expandedPaths: Set<Any?>,
    private val treeSelectionListener: TreeSelectionListener
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        // A new TreeDeclarations is built on every call from the same constructor arguments.
        val declarations = TreeDeclarations(mirrors, selectedPaths, expandedPaths, treeSelectionListener)
        installModel(tree, declarations, value as TreeModel)
    }
}
