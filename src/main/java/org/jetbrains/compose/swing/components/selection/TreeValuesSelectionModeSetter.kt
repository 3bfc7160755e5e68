/*
 * Private variant of the selection-mode setter that takes a non-null value: it changes the tree's
 * selection mode inside settleNarrowing, since a narrower mode can trim the current selection.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

private class TreeValuesSelectionModeSetter(selectionMirror: MirrorState<Set<TreePath>>, selectedPaths: Set<TreePath>, treeSelectionListener: TreeSelectionListener) : (SwingNodeHolder<*>, Any) -> Unit {
    private val selectionMirror = selectionMirror
    private val selectedPaths = selectedPaths
    private val treeSelectionListener = treeSelectionListener
    public override fun invoke(holder: SwingNodeHolder<*>, value: Any) {
        // Any Number is accepted and truncated by toInt, so 2.0 becomes mode 2.
        val mode = value as Number
        val tree = holder.component as JTree
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.getSelectionModel().setSelectionMode(mode.toInt())
        }
    }
}
