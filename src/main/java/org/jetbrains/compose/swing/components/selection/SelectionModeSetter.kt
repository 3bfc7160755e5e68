/*
 * Sets the selection mode of a JTree's selection model from a numeric value, running the
 * assignment inside settleNarrowing with the selection mirror, selected paths and selection
 * listener.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class SelectionModeSetter(
    private val selectionMirror: MirrorState<Set<TreePath<*>>>,
    private val selectedPaths: Set<Any?>,
    private val treeSelectionListener: TreeSelectionListener
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        // Any Number is accepted, and toInt truncates it, so 1.9 gives 1.
        val mode = (value as Number).toInt()
        val tree = holder.component as JTree
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.selectionModel.selectionMode = mode
        }
    }
}
