/*
 * Applies one round of declared state to a JTree node. It pushes the selection and expansion
 * mirrors, and sets selection mode and root visibility through setters that wrap the change with
 * the selection state. It then copies plain properties, attaches listeners and UI-owned properties
 * through a modifier, and swaps the model. Finally it redeclares both mirrors and hands
 * TreeNodeSettleSelection either a TreeDeclarations bundle or null. Mode and root visibility come
 * before the model swap and the final declaration pass.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionListener
import javax.swing.event.TreeWillExpandListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * Callable that holds the inputs of one update and applies them, in a fixed order, to the node
 * updater it is given.
 */
private class TreeModelNodeUpdate(selectionMirror: MirrorState<Set<TreePath>>, expansionMirror: MirrorState<Set<TreePath>>, selectionMode: Int, rootVisible: Boolean, isEditable: Boolean, visibleRowCount: Int, toggleClickCount: Int, modifier: SwingModifier, userSelectionListener: TreeSelectionListener?, userExpansionListener: TreeExpansionListener?, treeWillExpandListener: TreeWillExpandListener?, showsRootHandles: Boolean?, rowHeight: Int?, nodeRenderer: ComposingTreeCellRenderer?, mirrors: TreeMirrors<*>, selectedPaths: Set<TreePath>, expandedPaths: Set<TreePath>, treeSelectionListener: TreeSelectionListener, inlinedModel: TreeModel, inlinedSelectedPaths: Set<TreePath>, inlinedExpandedPaths: Set<TreePath>, inlinedTreeSelectionListener: TreeSelectionListener) : (SwingNodeUpdater<JTree>) -> Unit {
    private val selectionMirror = selectionMirror
    private val expansionMirror = expansionMirror
    private val selectionMode = selectionMode
    private val rootVisible = rootVisible
    private val isEditable = isEditable
    private val visibleRowCount = visibleRowCount
    private val toggleClickCount = toggleClickCount
    private val modifier = modifier
    private val userSelectionListener = userSelectionListener
    private val userExpansionListener = userExpansionListener
    private val treeWillExpandListener = treeWillExpandListener
    private val showsRootHandles = showsRootHandles
    private val rowHeight = rowHeight
    private val nodeRenderer = nodeRenderer
    private val mirrors = mirrors
    private val selectedPaths = selectedPaths
    private val expandedPaths = expandedPaths
    private val treeSelectionListener = treeSelectionListener
    /**
     * The inlined values feed only the model-swap block, while selectedPaths, expandedPaths and
     * treeSelectionListener feed the setters and the final declaration pass.
     */
    private val inlinedModel = inlinedModel
    private val inlinedSelectedPaths = inlinedSelectedPaths
    private val inlinedExpandedPaths = inlinedExpandedPaths
    private val inlinedTreeSelectionListener = inlinedTreeSelectionListener
    public override fun invoke(swingNode: SwingNodeUpdater<JTree>) {
        swingNode.applyMirror(selectionMirror)
        swingNode.applyMirror(expansionMirror)
        // Switching a Swing selection model to a narrower mode can trim the current selection, so
        // the change runs inside settleNarrowing with the mirror, the declared paths and the
        // listener.
        swingNode.set(selectionMode, TreeNodeSelectionModeSetter(selectionMirror, selectedPaths, treeSelectionListener))
        swingNode.set(rootVisible, TreeNodeRootVisibleSetter(selectionMirror, selectedPaths, treeSelectionListener))
        swingNode.set(isEditable) { editable -> component.isEditable = editable }
        swingNode.set(visibleRowCount) { rowCount -> component.visibleRowCount = rowCount }
        swingNode.set(toggleClickCount) { clickCount -> component.toggleClickCount = clickCount }
        val treeModifier = treeListeners(modifier, userSelectionListener, userExpansionListener, treeWillExpandListener)
        swingNode.applyModifier(uiOwnedProperties(treeModifier, showsRootHandles, rowHeight, nodeRenderer))
        // The model is replaced inside settleSelection and the declarations are applied straight
        // after with true as the third argument, unlike the false used by TreeNodeSettleSelection.
        swingNode.set(inlinedModel) { newModel ->
            val tree = component
            val declarations = TreeDeclarations(mirrors, inlinedSelectedPaths, inlinedExpandedPaths, inlinedTreeSelectionListener)
            settleSelection(tree, declarations) {
                model = newModel
                applyDeclarations(this, declarations, true)
            }
        }
        // Both redeclare calls run before the test, so neither mirror is skipped when the first
        // already reports a change; a single short-circuiting || would leave expansionMirror
        // unredeclared whenever the selection changed.
        val selectionChanged = selectionMirror.redeclare(selectedPaths)
        val expansionChanged = expansionMirror.redeclare(expandedPaths)
        // Declarations are only handed to the tree when either mirror saw a change.
        if (selectionChanged || expansionChanged) {
            swingNode.set(TreeDeclarations(mirrors, selectedPaths, expandedPaths, treeSelectionListener), TreeNodeSettleSelection())
        } else {
            swingNode.set(null, TreeNodeSettleSelection())
        }
    }
}
