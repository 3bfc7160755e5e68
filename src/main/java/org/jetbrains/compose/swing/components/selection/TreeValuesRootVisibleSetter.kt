/*
 * Private variant of the root-visibility setter that takes a non-null value: it sets root
 * visibility on a JTree inside settleNarrowing with the selection mirror, the declared selected
 * paths and the selection listener.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

private class TreeValuesRootVisibleSetter(selectionMirror: MirrorState<Set<TreePath>>, selectedPaths: Set<TreePath>, treeSelectionListener: TreeSelectionListener) : (SwingNodeHolder<*>, Any) -> Unit {
    private val selectionMirror = selectionMirror
    private val selectedPaths = selectedPaths
    private val treeSelectionListener = treeSelectionListener
    public override fun invoke(holder: SwingNodeHolder<*>, value: Any) {
        // A non-Boolean value fails this cast with ClassCastException.
        val visible = value as Boolean
        val tree = holder.component as JTree
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.setRootVisible(visible)
        }
    }
}
