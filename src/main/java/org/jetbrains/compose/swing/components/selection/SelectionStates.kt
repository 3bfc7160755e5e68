package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.event.ListSelectionListener
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

/** The selection of a list box: the selected item indices, as snapshot state. */
@Stable
public class ListState(initialSelectedIndices: Set<Int>) {
    public var selectedIndices: Set<Int> by mutableStateOf(initialSelectedIndices)
}

/** Attaches a [ListState] to a list: each then shows the other's selection changes. */
internal object ListStateBindingRead : (ListState, JList<*>) -> Unit {
    override fun invoke(state: ListState, list: JList<*>) {
        // The list is written only when its selection differs, so an equal state fires no
        // selection event.
        val sync = SelectionSync(list, state) {
            val wanted = state.selectedIndices
            if (list.selectedIndices.toSet() != wanted) list.selectedIndices = wanted.toIntArray()
        }
        val listener = ListSelectionListener {
            // Skips mid-gesture events and the events that [sync] itself causes while showing the
            // state.
            if (!it.valueIsAdjusting && !sync.showing) state.selectedIndices = list.selectedIndices.toSet()
        }
        sync.start(
            add = { list.addListSelectionListener(listener) },
            remove = { list.removeListSelectionListener(listener) },
        )
    }
}

/** Detaches a [ListState] from a list. */
internal object ListStateBindingWrite : (ListState, JList<*>) -> Unit {
    /**
     * The sync is stored under [state] as key, so only the one this state started is stopped.
     */
    override fun invoke(state: ListState, list: JList<*>) = SelectionSync.stop(list, state)
}

/** The selection of a table: the selected rows as model indices, so they survive sorting. */
@Stable
public class TableState(initialSelectedRowIndices: Set<Int>?) {
    /**
     * A null initial set is read as empty until the first bind adopts the table's selection.
     */
    public var selectedRowIndices: Set<Int> by mutableStateOf(initialSelectedRowIndices.orEmpty())

    /** Without initial rows, the state takes the selection of the first table it is bound to. */
    private var adoptsSelection = initialSelectedRowIndices == null

    internal fun bind(table: JTable) {
        // Only the first bind adopts the table's selection; later binds show the state on the
        // table instead.
        if (adoptsSelection) selectedRowIndices = table.selectedModelRows()
        adoptsSelection = false
        val sync = SelectionSync(table, this) {
            val wanted = selectedRowIndices
            // Compared as model rows, so re-sorting alone does not trigger a reselection.
            if (table.selectedModelRows() != wanted) table.selectModelRows(wanted)
        }
        val listener = ListSelectionListener {
            if (!it.valueIsAdjusting && !sync.showing) selectedRowIndices = table.selectedModelRows()
        }
        val selection = table.selectionModel
        sync.start(
            add = { selection.addListSelectionListener(listener) },
            remove = { selection.removeListSelectionListener(listener) },
        )
    }

    internal fun unbind(table: JTable) = SelectionSync.stop(table, this)
}

/** The selected rows of this table as model indices. */
internal fun JTable.selectedModelRows(): Set<Int> = selectedRows.mapTo(HashSet()) { convertRowIndexToModel(it) }

/** Selects exactly those of the model [rows] that the table shows, in one selection event. */
internal fun JTable.selectModelRows(rows: Set<Int>) {
    val selection = selectionModel
    // Marked as adjusting so the clear and each added interval end in a single final event when it
    // is reset.
    selection.valueIsAdjusting = true
    clearSelection()
    for (row in rows) {
        // Rows outside the model are skipped, and convertRowIndexToView gives -1 for rows the
        // filter hides, so those are skipped too.
        val view = if (row in 0 until model.rowCount) convertRowIndexToView(row) else -1
        if (view >= 0) selection.addSelectionInterval(view, view)
    }
    selection.valueIsAdjusting = false
}

/** The selected and expanded nodes of a tree, each as the child indices that lead to it from the root. */
@Stable
public class TreeState(initialSelectedPaths: Set<List<Int>>, initialExpandedPaths: Set<List<Int>>) {
    public var selectedPaths: Set<List<Int>> by mutableStateOf(initialSelectedPaths)

    /** Expanded nodes below the root; the root's own expansion is left to the tree. */
    public var expandedPaths: Set<List<Int>> by mutableStateOf(initialExpandedPaths)
}

/** Attaches [state] to [tree]: each then shows the other's selection and expansion changes. */
internal fun getTreeState(state: TreeState, tree: JTree) {
    val sync = SelectionSync(tree, state) {
        val expanded = state.expandedPaths
        val selected = state.selectedPaths
        // Paths that no longer lead to a node are dropped by pathAt rather than shown.
        if (tree.expandedPaths().indexPaths(tree) != expanded) tree.showExpanded(expanded.mapNotNull(tree::pathAt))
        if (tree.selectedPathSet().indexPaths(tree) != selected) {
            tree.select(selected.mapNotNullTo(HashSet(), tree::pathAt))
        }
    }
    val listener = object : TreeSelectionListener, TreeExpansionListener {
        override fun valueChanged(event: TreeSelectionEvent) {
            // Tree selection events carry no adjusting flag, so every change the user makes is
            // written back.
            if (!sync.showing) state.selectedPaths = tree.selectedPathSet().indexPaths(tree)
        }

        override fun treeExpanded(event: TreeExpansionEvent) = expansionChanged()

        override fun treeCollapsed(event: TreeExpansionEvent) = expansionChanged()

        private fun expansionChanged() {
            if (!sync.showing) state.expandedPaths = tree.expandedPaths().indexPaths(tree)
        }
    }
    sync.start(
        add = {
            tree.addTreeSelectionListener(listener)
            tree.addTreeExpansionListener(listener)
        },
        remove = {
            tree.removeTreeSelectionListener(listener)
            tree.removeTreeExpansionListener(listener)
        },
    )
}

/** Detaches [state] from [tree]. */
internal fun setTreeState(state: TreeState, tree: JTree) = SelectionSync.stop(tree, state)

/** The node of this tree's model that [indices] lead to from the root, or null when there is none. */
private fun JTree.pathAt(indices: List<Int>): TreePath? {
    val model = model ?: return null
    var path = TreePath(model.root ?: return null)
    for (index in indices) {
        // An index out of range ends the walk, e.g. [0, 5] when the root's first child has 3
        // children.
        if (index !in 0 until model.getChildCount(path.lastPathComponent)) return null
        path = path.pathByAddingChild(model.getChild(path.lastPathComponent, index))
    }
    return path
}

/**
 * The root maps to an empty list; e.g. root, then its second child, then that node's first child
 * gives [1, 0].
 */
private fun Set<TreePath>.indexPaths(tree: JTree): Set<List<Int>> = mapTo(HashSet()) { path ->
    val nodes = path.path
    (1 until nodes.size).map { tree.model.getIndexOfChild(nodes[it - 1], nodes[it]) }
}
