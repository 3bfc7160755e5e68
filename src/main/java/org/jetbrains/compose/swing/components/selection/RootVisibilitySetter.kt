/*
 * Shows or hides a JTree's root row by running the assignment inside settleNarrowing, together
 * with the selection mirror, the selected paths and the selection listener this setter was built
 * with.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class RootVisibilitySetter(
    private val selectionMirror: MirrorState<Set<TreePath<*>>>,
    private val selectedPaths: Set<Any?>,
    private val treeSelectionListener: TreeSelectionListener,
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val tree = holder.component as JTree
        val visible = value as Boolean
        // The assignment is passed as the trailing lambda, so settleNarrowing controls when it
        // runs relative to its own selection handling.
        settleNarrowing(tree, selectionMirror, selectedPaths, treeSelectionListener) {
            tree.isRootVisible = visible
        }
    }
}
