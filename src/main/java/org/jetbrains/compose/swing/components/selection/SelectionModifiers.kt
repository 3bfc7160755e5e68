package org.jetbrains.compose.swing.components.selection

import java.awt.Component
import javax.swing.JList
import javax.swing.JTable
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.event.TableColumnModelListener
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.listener.ListenerRegistration
import org.jetbrains.compose.swing.modifier.listener.listener
import org.jetbrains.compose.swing.node.MirrorState

/**
 * While the element keyed [key] is in the chain, [change] applies [value] to the component; the
 * function it returns undoes that when the element leaves or another value comes.
 */
internal fun <C : Component> SwingModifier.applying(
    type: Class<C>,
    key: Any,
    value: Any?,
    change: (C) -> () -> Unit,
): SwingModifier = then(ApplyingElement(type, key, value, change))

/**
 * Equality ignores [change], so a new lambda with the same key and value does not count as a
 * change.
 */
private class ApplyingElement<C : Component>(
    override val targetType: Class<C>,
    override val key: Any,
    private val value: Any?,
    private val change: (C) -> () -> Unit,
) : SwingModifier.NodeElement<C, ApplyingNode<C>>() {
    override fun create() = ApplyingNode<C>()

    // Each update undoes the previous change before applying again.
    override fun update(node: ApplyingNode<C>) = node.reapply(change)

    // The change is determined by key and value, so an element equal in both is not applied again.
    override fun equals(other: Any?): Boolean = other is ApplyingElement<*> && other.key == key && other.value == value

    // A null value hashes to 0 here, through the nullable hashCode extension.
    override fun hashCode(): Int = key.hashCode() * 31 + value.hashCode()
}

private class ApplyingNode<C : Component> : SwingModifier.Node<C>() {
    /**
     * Null while no change is applied.
     */
    private var undo: (() -> Unit)? = null

    fun reapply(change: (C) -> () -> Unit) {
        // Undone first, so the change captures the component's value from before any change rather
        // than its own earlier one.
        onDetach()
        undo = change(component)
    }

    override fun onDetach() {
        undo?.invoke()
        // Cleared so a second detach does not restore the old value twice.
        undo = null
    }
}

/** Renders the list's items with [renderer] while in the chain. */
@Suppress("UNCHECKED_CAST")
internal fun SwingModifier.composableItemCells(renderer: ComposingListCellRenderer): SwingModifier =
    applying(JList::class.java, "composableItemCells", renderer) { list ->
        val items = list as JList<Any?>
        val old = items.cellRenderer
        items.cellRenderer = renderer
        return@applying { items.cellRenderer = old }
    }

/** Sizes the list's cells from [prototype] and the fixed sizes that are not negative, while in the chain. */
@Suppress("UNCHECKED_CAST")
internal fun SwingModifier.listCellSizing(prototype: Any?, fixedWidth: Int, fixedHeight: Int): SwingModifier =
    applying(JList::class.java, "listCellSizing", Triple(prototype, fixedWidth, fixedHeight)) { list ->
        val items = list as JList<Any?>
        // Taken before the prototype is written, since setting the prototype overwrites both fixed
        // sizes.
        val old = Triple(items.prototypeCellValue, items.fixedCellWidth, items.fixedCellHeight)
        // The prototype sets both fixed sizes, so the declared ones are written after it.
        items.prototypeCellValue = prototype
        // A negative size keeps the one the prototype produced.
        if (fixedWidth >= 0) items.fixedCellWidth = fixedWidth
        if (fixedHeight >= 0) items.fixedCellHeight = fixedHeight
        // Restored in the same order: prototype first, then the fixed sizes it would otherwise
        // overwrite.
        return@applying {
            items.prototypeCellValue = old.first
            items.fixedCellWidth = old.second
            items.fixedCellHeight = old.third
        }
    }

/** Gives the table rows [rowHeight] while in the chain; null leaves the height alone. */
internal fun SwingModifier.tableRowHeight(rowHeight: Int?): SwingModifier =
    if (rowHeight == null) this else applying(JTable::class.java, "tableRowHeight", rowHeight) { table ->
        val old = table.rowHeight
        table.rowHeight = rowHeight
        return@applying { table.rowHeight = old }
    }

/** Renders the table's cells with [cells] while in the chain. */
internal fun SwingModifier.composableColumnCells(cells: TableCellCompositions): SwingModifier =
    applying(JTable::class.java, "composableColumnCells", cells) { table ->
        val old = table.getDefaultRenderer(Any::class.java)
        // Only the renderer for Any is replaced; a table looks up renderers by column class, so
        // columns with a more specific class may keep their own.
        table.setDefaultRenderer(Any::class.java, cells)
        return@applying { table.setDefaultRenderer(Any::class.java, old) }
    }

private val COLUMN_MODEL = ListenerRegistration<JTable, TableColumnModelListener>(
    addListener = { table, listener -> table.columnModel.addColumnModelListener(listener) },
    removeListener = { table, listener -> table.columnModel.removeColumnModelListener(listener) },
)

/** Adds [columnListener] to the table's column model. */
internal fun SwingModifier.tableColumnModelListener(columnListener: TableColumnModelListener): SwingModifier =
    listener(JTable::class, columnListener, COLUMN_MODEL)

/** Reports a user's row selection, in model indices, through [mirror] to [callback]. */
private data class UserRowSelection(
    val mirror: MirrorState<Set<Int>>,
    val callback: ListSelectionListener?,
) : ListSelectionListener {
    // Set only while registered; events arriving after removal are ignored.
    var table: JTable? = null

    override fun valueChanged(event: ListSelectionEvent) {
        val table = table ?: return
        // Mid-gesture events and the program's own writes are not reported; only the settled
        // selection is.
        if (event.valueIsAdjusting || mirror.isWriting) return
        // Reported as model indices, so the rows stay the same when sorting reorders the view.
        mirror.report(table.selectedModelRows()) { callback?.valueChanged(event) }
    }
}

/**
 * The table is set before adding and cleared after removing, so the listener never sees an event
 * without a table.
 */
private val USER_ROWS = ListenerRegistration<JTable, UserRowSelection>(
    addListener = { table, listener ->
        listener.table = table
        table.selectionModel.addListSelectionListener(listener)
    },
    removeListener = { table, listener ->
        table.selectionModel.removeListSelectionListener(listener)
        listener.table = null
    },
)

/** Reports the user's row selections through [mirror] to [callback]; the program's are not reported. */
internal fun SwingModifier.userSelectionListener(
    mirror: MirrorState<Set<Int>>,
    callback: ListSelectionListener?,
): SwingModifier = listener(JTable::class, UserRowSelection(mirror, callback), USER_ROWS)
