/*
 * Sets a JTree's root visibility inside settleNarrowing, together with the selection mirror, the
 * declared selected paths and the selection listener, so any selection change caused by hiding or
 * showing the root goes through that helper.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TreeNodeRootVisibleSetter(selectionMirror: MirrorState<Set<TreePath>>, selectedPaths: Set<TreePath>, treeSelectionListener: TreeSelectionListener) : (SwingNodeHolder<*>, Any?) -> Unit {
    private val selectionMirror = selectionMirror
    private val selectedPaths = selectedPaths
    private val treeSelectionListener = treeSelectionListener
    public override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        // The value arrives untyped, and anything but a Boolean fails here with
        // ClassCastException.
        val visible = value as Boolean
        val tree = holder.component as JTree
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.setRootVisible(visible)
        }
    }
}
