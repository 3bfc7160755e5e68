package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.State
import javax.swing.DefaultListSelectionModel
import javax.swing.DefaultRowSorter
import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import javax.swing.event.RowSorterEvent
import javax.swing.event.RowSorterListener
import javax.swing.table.TableModel
import javax.swing.table.TableRowSorter
import org.jetbrains.compose.swing.node.MirrorState

/**
 * The row sorting of a table: the table's sorter, the declared row filter, and the latest sorter
 * listener of [target], told of the sorter events that the program did not cause.
 */
public class RowSortChannel internal constructor(
    internal val mirror: MirrorState<List<RowSorter.SortKey>>,
    private val target: State<RowSorterListener?>,
) {
    /**
     * The sorter the relay listens to; null before the first bind and after the table's sorter is
     * dropped for another model.
     */
    private var sorter: RowSorter<out TableModel>? = null
    private var filter: RowFilter<*, *>? = null

    /**
     * Events fired during the program's own writes (mirror.isWriting) are dropped, so only the
     * user's sorting reaches the mirror and the target listener.
     */
    private val relay = RowSorterListener { event ->
        if (!mirror.isWriting) {
            // Only a sort-order event records keys; other sorter events still go to the target
            // listener.
            if (event.type == RowSorterEvent.Type.SORT_ORDER_CHANGED) mirror.observed(event.source.sortKeys.toList())
            target.value?.sorterChanged(event)
        }
    }

    /** Binds this channel to the sorter of [table] and returns the table. */
    internal fun bind(table: JTable): JTable = table.also { sorterOf(it) }

    /** The sorter of [table], a [TableRowSorter] installed when it has none; the channel listens to it. */
    internal fun sorterOf(table: JTable): RowSorter<out TableModel> {
        // When the table has no sorter, a TableRowSorter over the current model is installed, so
        // this never returns null.
        val current = table.rowSorter ?: TableRowSorter(table.model).also { table.rowSorter = it }
        // Compared by identity: a different sorter gets the relay moved onto it and the declared
        // filter installed again, since a new sorter starts without it.
        if (current !== sorter) {
            sorter?.removeRowSorterListener(relay)
            current.addRowSorterListener(relay)
            sorter = current
            if (filter != null) install(RowFilterInstall(filter))
        }
        return current
    }

    /** Records the declared row [filter]; true when it changed. */
    internal fun redeclareRowFilter(filter: RowFilter<*, *>?): Boolean =
        (filter != this.filter).also { this.filter = filter }

    /** Gives the bound sorter the filter of [pending]. */
    @Suppress("UNCHECKED_CAST")
    internal fun install(pending: RowFilterInstall) {
        // Only a DefaultRowSorter takes a row filter; with any other sorter, or none bound, the
        // filter is not installed.
        val sorter = sorter as? DefaultRowSorter<TableModel, Int> ?: return
        // Written as the program's change, so the sorter events the new filter fires are not taken
        // for the user's.
        mirror.write { sorter.rowFilter = pending.filter as RowFilter<in TableModel, in Int>? }
    }

    /** Lets go of the sorter of [table] when it sorts another model than [model], before [model] comes in. */
    internal fun unbindFrom(table: JTable, model: TableModel) {
        // A table without a sorter has nothing to let go.
        val current = table.rowSorter ?: return
        // A sorter already over [model] is kept, with its listener and sort keys.
        if (current.model === model) return
        current.removeRowSorterListener(relay)
        if (current === sorter) sorter = null
        // Cleared so the next sorterOf installs a fresh TableRowSorter over the new model.
        table.rowSorter = null
    }

    /** Makes the columns of [table] [sortable] and sorts it by [keys]; null keys keep the sort. */
    internal fun restore(table: JTable, sortable: Boolean, keys: List<RowSorter.SortKey>?) {
        val sorter = sorterOf(table)
        val rows = sorter as? DefaultRowSorter<*, *>
        // Sortability is set on each column the model has now; only a DefaultRowSorter has
        // per-column sortability.
        if (rows != null) repeat(table.model.columnCount) { rows.setSortable(it, sortable) }
        // Written as the program's change, so the sort-order event it fires is not recorded as the
        // user's.
        if (keys != null) mirror.write { sorter.sortKeys = keys }
    }
}

/** A row filter waiting to be installed in a table's sorter. */
internal class RowFilterInstall(val filter: RowFilter<*, *>?)

/**
 * Runs [refresh] as the program's change of [table], keeping the declared selection:
 * [listSelectionListener] does not hear it, the declared model rows are selected again
 * afterwards, and [selectionMirror] records them.
 */
internal fun installContent(
    table: JTable,
    selectionMirror: MirrorState<Set<Int>>,
    selectedRowIndices: Set<Int>,
    listSelectionListener: ListSelectionListener?,
    refresh: () -> Unit,
) {
    val selection = table.selectionModel
    /**
     * Only a DefaultListSelectionModel lists its listeners; for other models this is null and the
     * listener stays on.
     */
    val registered = (selection as? DefaultListSelectionModel)?.listSelectionListeners
    val remove = selection::removeListSelectionListener
    quietly(selectionMirror, listSelectionListener, registered, remove, selection::addListSelectionListener) {
        refresh()
        // After the refresh the declared model rows are selected again and recorded in the mirror.
        selectionMirror.settle(selectedRowIndices, table::selectedModelRows, table::selectModelRows)
    }
}

/** Reads the sort keys of the table's sorter. */
internal class SortKeysReader(private val channel: RowSortChannel) : (JTable) -> List<RowSorter.SortKey>? {
    /**
     * Reading binds too: sorterOf installs a sorter when the table has none.
     */
    override fun invoke(table: JTable): List<RowSorter.SortKey>? = channel.sorterOf(table).sortKeys.toList()
}

/** Sorts the table by the declared keys; null keys leave the sort to the user. */
internal class SortKeysWriter(private val channel: RowSortChannel) : (JTable, List<RowSorter.SortKey>?) -> Unit {
    override fun invoke(table: JTable, keys: List<RowSorter.SortKey>?) {
        // Null keys write nothing, so a sort the user chose stays.
        if (keys != null) channel.mirror.write { channel.sorterOf(table).sortKeys = keys }
    }
}

/** Runs a refresh, then sorts by the declared keys, or by the kept ones that still name a column. */
internal class PreservingSortOrder(
    private val channel: RowSortChannel,
    private val table: JTable,
    private val sortable: Boolean,
    private val sortKeys: List<RowSorter.SortKey>?,
    private val columns: List<TableColumnSpec>,
) : (() -> Unit) -> Unit {
    override fun invoke(refresh: () -> Unit) {
        // Taken before the refresh; keys naming a column past the new column list are dropped,
        // e.g. a key on column 3 with 3 columns.
        val kept = table.rowSorter?.sortKeys?.filter { it.column < columns.size }
        refresh()
        // Declared keys win over the kept ones.
        channel.restore(table, sortable, sortKeys ?: kept)
    }
}
