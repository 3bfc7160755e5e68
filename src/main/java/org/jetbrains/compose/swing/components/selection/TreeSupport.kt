package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import java.awt.Component
import javax.swing.JTree
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.event.TreeSelectionListener
import javax.swing.event.TreeWillExpandListener
import javax.swing.tree.DefaultTreeCellRenderer
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath as SwingTreePath
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.listener.ListenerRegistration
import org.jetbrains.compose.swing.modifier.listener.listener
import org.jetbrains.compose.swing.node.MirrorState

/** A Swing tree path whose components are nodes of type [T]. */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
internal typealias TreePath<T> = SwingTreePath

/** The selection and expansion mirrors of a tree whose nodes are of type [T]. */
internal class TreeMirrors<T>(
    val selection: MirrorState<Set<TreePath<T>>>,
    val expansion: MirrorState<Set<TreePath<T>>>,
)

/** What a tree declares in one update, and the selection listener that must not hear it shown. */
internal class TreeDeclarations(
    val mirrors: TreeMirrors<*>,
    val selectedPaths: Set<Any?>,
    val expandedPaths: Set<Any?>,
    val listener: TreeSelectionListener,
)

/** Runs [change] as the program's, then selects [selectedPaths] again as far as the tree now allows. */
internal fun settleNarrowing(
    tree: JTree,
    mirror: MirrorState<Set<SwingTreePath>>,
    selectedPaths: Set<*>,
    listener: TreeSelectionListener,
    change: () -> Unit,
) = tree.quietly(mirror, listener) {
    /**
     * The change runs first, so the declared selection is compared with what the tree shows after
     * it.
     */
    change()
    /**
     * Entries that are not tree paths are dropped from the declaration.
     */
    mirror.settle(selectedPaths.filterIsInstance<SwingTreePath>().toSet(), tree::selectedPathSet, tree::select)
}

/**
 * Runs [block] on [tree] as the program's change of its selection and expansion, then records what
 * the tree shows in the declared mirrors.
 */
internal fun settleSelection(tree: JTree, declarations: TreeDeclarations, block: JTree.(JTree) -> Unit) {
    val mirrors = declarations.mirrors
    // Expansion events from the block count as the program's, and the selection listener is kept
    // out of it.
    tree.quietly(mirrors.selection, declarations.listener) { mirrors.expansion.write { tree.block(tree) } }
    // Recorded after the block, so the mirrors hold what the tree shows, which can differ from the
    // declaration where a path is missing.
    mirrors.selection.observed(tree.selectedPathSet())
    mirrors.expansion.observed(tree.expandedPaths())
}

/** Shows the declared expansion and selection; a kept model also collapses paths no longer declared. */
internal fun applyDeclarations(tree: JTree, declarations: TreeDeclarations, modelChanged: Boolean) {
    tree.showExpanded(declarations.expandedPaths.filterIsInstance<SwingTreePath>(), collapseOthers = !modelChanged)
    tree.select(declarations.selectedPaths.filterIsInstance<SwingTreePath>().toSet())
}

/** Installs [model] in [tree] with the declared selection and expansion. */
internal fun installModel(tree: JTree, declarations: TreeDeclarations, model: TreeModel) =
    settleSelection(tree, declarations) {
        this.model = model
        applyDeclarations(this, declarations, true)
    }

/** Shows [content] through the [installed] model, keeping the declared selection and expansion. */
internal fun updateContent(
    tree: JTree,
    declarations: TreeDeclarations,
    installed: DeclaredTreeModel,
    content: TreeContent<*>,
) =
    settleSelection(tree, declarations) {
        installed.update(content)
        applyDeclarations(this, declarations, false)
    }

/** A tree of values: its root, a node's children and label, and whether it has children (null: look). */
internal data class TreeContent<T>(
    val root: T?,
    val children: (T) -> List<T>,
    val label: (T) -> String?,
    val hasChildren: (T) -> Boolean?,
)

/** Builds the model that shows this content; a user's node edits go to the current [edit]. */
internal fun TreeContent<*>.toModel(edit: State<NodeEdit?>): DeclaredTreeModel = DeclaredTreeModel(this, edit)

/** A user's edit of a node: [commit] hands the edited node and the editor's value to [onEdit]. */
internal class NodeEditScope<T, V>(private val onEdit: (node: T, value: V) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    fun commit(path: SwingTreePath, value: Any?) = onEdit(path.lastPathComponent as T, value as V)
}

/** Any node edit, whatever its node and value types. */
internal typealias NodeEdit = NodeEditScope<*, *>

/** The [TreeModel] of a [TreeContent]: its nodes are the content's values. */
@Suppress("UNCHECKED_CAST")
internal class DeclaredTreeModel(content: TreeContent<*>, private val edit: State<NodeEdit?>) : TreeModel {
    // Held as TreeContent<Any?> so its functions take the model's untyped nodes.
    private var content = content as TreeContent<Any?>
    private val listeners = ArrayList<TreeModelListener>()

    /** True when [next] has this model's root, so this model can show it in place. */
    fun accepts(next: TreeContent<*>): Boolean = next.root == content.root

    /** Shows [next] instead of the current content. */
    fun update(next: TreeContent<*>) {
        content = next as TreeContent<Any?>
        // With a null root the content is still replaced but no event is sent; the event names the
        // root, so listeners rebuild the whole tree.
        val event = TreeModelEvent(this, arrayOf(content.root ?: return))
        // A copy is iterated, so a listener can add or remove listeners during the event.
        listeners.toList().forEach { it.treeStructureChanged(event) }
    }

    fun label(node: Any?): String? = content.label(node)

    override fun getRoot(): Any? = content.root

    override fun getChild(parent: Any?, index: Int): Any? = content.children(parent)[index]

    // A leaf reports no children without calling children.
    override fun getChildCount(parent: Any?): Int = if (isLeaf(parent)) 0 else content.children(parent).size

    // hasChildren's answer wins; null falls back to the child list. Example: null and an empty
    // list make a leaf.
    override fun isLeaf(node: Any?): Boolean = !(content.hasChildren(node) ?: content.children(node).isNotEmpty())

    override fun getIndexOfChild(parent: Any?, child: Any?): Int =
        if (parent == null || child == null) -1 else content.children(parent).indexOf(child)

    override fun valueForPathChanged(path: SwingTreePath, newValue: Any?) {
        // The edit is read when committed, so the latest callback gets it; with none, the edit is
        // dropped.
        edit.value?.commit(path, newValue)
    }

    override fun addTreeModelListener(listener: TreeModelListener) {
        listeners += listener
    }

    override fun removeTreeModelListener(listener: TreeModelListener) {
        listeners -= listener
    }
}

/** Renders a tree node as its declared label; [content] is the node's composable content. */
internal class ComposingTreeCellRenderer(val content: @Composable (node: Any?) -> Unit) : DefaultTreeCellRenderer() {
    override fun getTreeCellRendererComponent(
        tree: JTree,
        value: Any?,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean,
    ): Component {
        // Other models, or a null label, render the node value itself.
        val text = (tree.model as? DeclaredTreeModel)?.label(value) ?: value
        return super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus)
    }
}

private val TREE_SELECTION = ListenerRegistration<JTree, TreeSelectionListener>(
    addListener = { tree, listener -> tree.addTreeSelectionListener(listener) },
    removeListener = { tree, listener -> tree.removeTreeSelectionListener(listener) },
)

private val TREE_EXPANSION = ListenerRegistration<JTree, TreeExpansionListener>(
    addListener = { tree, listener -> tree.addTreeExpansionListener(listener) },
    removeListener = { tree, listener -> tree.removeTreeExpansionListener(listener) },
)

private val TREE_WILL_EXPAND = ListenerRegistration<JTree, TreeWillExpandListener>(
    addListener = { tree, listener -> tree.addTreeWillExpandListener(listener) },
    removeListener = { tree, listener -> tree.removeTreeWillExpandListener(listener) },
)

/** Adds the user's tree listeners that are set to [modifier]. */
internal fun treeListeners(
    modifier: SwingModifier,
    selection: TreeSelectionListener?,
    expansion: TreeExpansionListener?,
    willExpand: TreeWillExpandListener?,
): SwingModifier {
    var result = modifier
    // A null listener leaves the modifier as it was.
    if (selection != null) result = result.listener(JTree::class, selection, TREE_SELECTION)
    if (expansion != null) result = result.listener(JTree::class, expansion, TREE_EXPANSION)
    if (willExpand != null) result = result.listener(JTree::class, willExpand, TREE_WILL_EXPAND)
    return result
}

/**
 * Sets the properties the look and feel otherwise owns, those that are not null, while the element is
 * in the chain; they are restored when it leaves.
 */
internal fun uiOwnedProperties(
    modifier: SwingModifier,
    showsRootHandles: Boolean?,
    rowHeight: Int?,
    renderer: ComposingTreeCellRenderer?,
): SwingModifier = modifier.applying(
    JTree::class.java,
    "uiOwnedProperties",
    Triple(showsRootHandles, rowHeight, renderer),
) { tree ->
    val handles = tree.showsRootHandles
    // All three are read before any is set, so the undo restores each to what the look and feel
    // had.
    val height = tree.rowHeight
    val oldRenderer = tree.cellRenderer
    showsRootHandles?.let { tree.showsRootHandles = it }
    rowHeight?.let { tree.rowHeight = it }
    renderer?.let { tree.cellRenderer = it }
    // This runs when the element leaves the chain.
    return@applying {
        tree.showsRootHandles = handles
        tree.rowHeight = height
        tree.cellRenderer = oldRenderer
    }
}

/**
 * The listener is detached for the change, so the program's own selection is not reported to it.
 */
private fun JTree.quietly(mirror: MirrorState<*>, listener: TreeSelectionListener?, change: () -> Unit) =
    quietly(mirror, listener, treeSelectionListeners, ::removeTreeSelectionListener, ::addTreeSelectionListener, change)

/**
 * No selection gives null paths, which becomes an empty set.
 */
internal fun JTree.selectedPathSet(): Set<SwingTreePath> = selectionPaths?.toSet().orEmpty()

internal fun JTree.select(paths: Set<SwingTreePath>) {
    // An empty set clears the selection.
    selectionPaths = paths.toTypedArray()
}

/** The expanded paths below the root that the tree shows. */
internal fun JTree.expandedPaths(): Set<SwingTreePath> {
    // A tree without a model or root has nothing expanded.
    val root = model?.root ?: return emptySet()
    // The root path is left out: the tree compares it by identity with the one passed in.
    return getExpandedDescendants(SwingTreePath(root))?.toList()?.filterTo(HashSet()) { it.pathCount > 1 }.orEmpty()
}

/** Expands [wanted], parents first; with [collapseOthers], the other expanded paths are collapsed first. */
internal fun JTree.showExpanded(wanted: Collection<SwingTreePath>, collapseOthers: Boolean = true) {
    // Deepest first, so each path is collapsed itself rather than only hidden under a collapsed
    // parent.
    if (collapseOthers) (expandedPaths() - wanted.toSet()).sortedByDescending { it.pathCount }.forEach(::collapsePath)
    // Shallowest first, so every parent is expanded before its children.
    wanted.sortedBy { it.pathCount }.forEach(::expandPath)
}
