/*
 * Changes the selection mode of a JTree's selection model inside settleNarrowing, passing the
 * selection mirror, the declared selected paths and the listener, because a narrower mode can trim
 * the paths already selected.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TreeNodeSelectionModeSetter(selectionMirror: MirrorState<Set<TreePath>>, selectedPaths: Set<TreePath>, treeSelectionListener: TreeSelectionListener) : (SwingNodeHolder<*>, Any?) -> Unit {
    private val selectionMirror = selectionMirror
    private val selectedPaths = selectedPaths
    private val treeSelectionListener = treeSelectionListener
    public override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        // Any boxed Number is accepted and narrowed by toInt, so 1L and 1 both give mode 1.
        val mode = value as Number
        val tree = holder.component as JTree
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.getSelectionModel().setSelectionMode(mode.toInt())
        }
    }
}
