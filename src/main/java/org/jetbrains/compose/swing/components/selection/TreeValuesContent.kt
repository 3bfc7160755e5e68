/*
 * Pushes a tree's declared values onto a JTree node in one update pass. The pass applies the
 * selection and expansion mirrors, sets scalar properties, and applies a modifier built from the
 * caller's modifier plus listeners and UI-owned properties. It then installs the tree content,
 * redeclares both mirrors, and hands declarations to the tree only when a mirror reports a change.
 * TreeValuesContent is itself the function over the SwingNodeUpdater, so the values it captures
 * when built are what one invocation applies.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.State
import javax.swing.JTree
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionListener
import javax.swing.event.TreeWillExpandListener
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

private class TreeValuesContent<T>(
    private val selectionMirror: MirrorState<Set<TreePath<T>>>,
    private val expansionMirror: MirrorState<Set<TreePath<T>>>,
    private val selectionMode: Int,
    private val rootVisible: Boolean,
    private val isEditable: Boolean,
    private val visibleRowCount: Int,
    private val toggleClickCount: Int,
    private val modifier: SwingModifier,
    private val userSelectionListener: TreeSelectionListener?,
    private val userExpansionListener: TreeExpansionListener?,
    private val treeWillExpandListener: TreeWillExpandListener?,
    private val showsRootHandles: Boolean?,
    private val rowHeight: Int?,
    private val nodeRenderer: ComposingTreeCellRenderer?,
    private val mirrors: TreeMirrors<T>,
    private val selectedPaths: Set<TreePath<T>>,
    private val expandedPaths: Set<TreePath<T>>,
    private val treeSelectionListener: TreeSelectionListener,
    private val root: T?,
    private val children: (T) -> List<T>,
    private val label: (T) -> String?,
    private val hasChildren: (T) -> Boolean?,
    private val inlinedSelectedPaths: Set<TreePath<T>>,
    private val inlinedExpandedPaths: Set<TreePath<T>>,
    private val inlinedTreeSelectionListener: TreeSelectionListener,
    private val builtModel: Array<DeclaredTreeModel?>,
    private val currentNodeEdit: State<NodeEditScope<*, *>?>,
) : (SwingNodeUpdater<JTree>) -> Unit {

    override fun invoke(swingNode: SwingNodeUpdater<JTree>) {
        // Both mirrors are applied before the setters below, which receive selectionMirror and the
        // mirrors object.
        swingNode.applyMirror(selectionMirror)
        swingNode.applyMirror(expansionMirror)

        // Unlike the lambdas that follow, these two setters also get the selection mirror,
        // declared selected paths and selection listener.
        swingNode.set(selectionMode, SelectionModeSetter(selectionMirror, selectedPaths, treeSelectionListener))
        swingNode.set(rootVisible, RootVisibilitySetter(selectionMirror, selectedPaths, treeSelectionListener))
        swingNode.set(isEditable) {
            component.isEditable = it
        }
        swingNode.set(visibleRowCount) {
            component.visibleRowCount = it
        }
        swingNode.set(toggleClickCount) {
            component.toggleClickCount = it
        }

        // User listeners are layered onto the caller's modifier first, UI-owned properties second,
        // and the result is applied once.
        var treeModifier = treeListeners(
            modifier,
            userSelectionListener,
            userExpansionListener,
            treeWillExpandListener,
        )

        treeModifier = uiOwnedProperties(treeModifier, showsRootHandles, rowHeight, nodeRenderer)
        swingNode.applyModifier(treeModifier)

        // Root, children, label and hasChildren are grouped into one TreeContent value;
        // TreeValuesSetter gets the inlined paths and listener, the builtModel array and the
        // current node edit.
        swingNode.set(TreeContent(root, children, label, hasChildren), TreeValuesSetter(
            mirrors,
            inlinedSelectedPaths,
            inlinedExpandedPaths,
            inlinedTreeSelectionListener,
            builtModel,
            currentNodeEdit,
        ))

        // Each redeclare runs on its own line, so both mirrors are redeclared even when the first
        // reports a change; combining the calls with || would skip the second.
        val selectionChanged = selectionMirror.redeclare(selectedPaths)
        val expansionChanged = expansionMirror.redeclare(expandedPaths)

        // Declarations are only handed to the tree when a mirror changed; null leaves the tree as is.
        val dueToDeclarations = selectionChanged || expansionChanged
        val declarations = if (dueToDeclarations) {
            // A new TreeDeclarations carries this pass's mirrors, both declared path sets and the
            // listener; for example, a change to the expanded paths alone still yields
            // declarations with both sets.
            TreeDeclarations(mirrors, selectedPaths, expandedPaths, treeSelectionListener)
        } else {
            null
        }
        swingNode.set(declarations) { pending ->
            if (pending != null) {
                // applyDeclarations runs inside settleSelection's block with that block's receiver
                // and false as its third argument.
                settleSelection(component, pending) {
                    applyDeclarations(this, pending, false)
                }
            }
        }
    }
}
