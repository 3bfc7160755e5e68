package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import javax.swing.JTable
import javax.swing.RowSorter
import javax.swing.event.ChangeEvent
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.event.TableColumnModelEvent
import javax.swing.event.TableColumnModelListener
import javax.swing.table.AbstractTableModel
import javax.swing.table.DefaultTableCellRenderer
import javax.swing.table.TableColumnModel
import javax.swing.table.TableModel
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/** A table column: its header and width; a declared column without width leaves it to the table. */
internal data class TableColumnSpec(val header: Any?, val width: Int? = null)

/** The declared preferred width of each model column; null leaves that column's width alone. */
internal data class TableColumnLayout(val widths: List<Int?> = emptyList())

/** A declared table row: its cell values, one per column. */
internal data class DeclaredRow(val cells: List<Any?>)

/** Renders a table cell as its value's text; [content] is the cell's composable content. */
internal class TableCellCompositions(val content: @Composable (value: Any?) -> Unit) : DefaultTableCellRenderer()

/** The columns of this model as the table shows them, in view order. */
internal fun TableColumnModel.specs(): List<TableColumnSpec> =
    columns.toList().map { TableColumnSpec(it.headerValue, it.width) }

/** Keeps a table's column layout: user changes are recorded in [mirror], and widths outlive refreshes. */
internal class ColumnLayoutChannel(private val mirror: MirrorState<List<TableColumnSpec>>) {
    /** Records a user's column change in the mirror. */
    val listener: TableColumnModelListener = object : TableColumnModelListener {
        override fun columnAdded(event: TableColumnModelEvent) = record(event.source)

        override fun columnRemoved(event: TableColumnModelEvent) = record(event.source)

        override fun columnMoved(event: TableColumnModelEvent) = record(event.source)

        override fun columnMarginChanged(event: ChangeEvent) = record(event.source)

        // A column selection changes no header, width or order, so nothing is recorded.
        override fun columnSelectionChanged(event: ListSelectionEvent) = Unit
    }

    private fun record(source: Any) {
        // Column events raised while the program writes are its own, so only the user's changes
        // are recorded.
        if (!mirror.isWriting) mirror.observed((source as TableColumnModel).specs())
    }

    /** Runs [refresh], then gives each column its width declared in [layout], or the one it had by header. */
    fun preserveAcross(columnModel: TableColumnModel, layout: TableColumnLayout, refresh: () -> Unit) {
        // Widths are read before the refresh, because a structure change rebuilds the columns;
        // keyed by header, so columns sharing a header all get the width of the last one.
        val widths = columnModel.columns.toList().associate { it.headerValue to it.preferredWidth }
        mirror.write {
            refresh()
            for (column in columnModel.columns) {
                // A width declared for the model index wins, otherwise the width the same header
                // had before. Example: widths [120, null] and a "Name" column at model index 1
                // that was 80 wide gives 80.
                val width = layout.widths.getOrNull(column.modelIndex) ?: widths[column.headerValue]
                if (width != null) column.preferredWidth = width
            }
        }
        // Events during the write were skipped, so the final layout is recorded once here.
        mirror.observed(columnModel.specs())
    }
}

/** Declares the column widths of [layout], given to the table whenever the layout changes. */
internal fun SwingNodeUpdater<JTable>.declareColumnLayout(
    mirror: MirrorState<List<TableColumnSpec>>,
    layout: TableColumnLayout,
    channel: ColumnLayoutChannel,
) {
    applyMirror(mirror)
    set(layout) { channel.preserveAcross(columnModel, it) {} }
}

/** A table model of declared rows and columns. */
internal class ColumnsTableModel : AbstractTableModel() {
    private var rows: List<DeclaredRow> = emptyList()
    private var columns: List<TableColumnSpec> = emptyList()

    /** Shows [rows] of [columns], both declared; new columns change the table's structure. */
    @Suppress("UNCHECKED_CAST")
    fun refresh(rows: List<*>, columns: List<*>) {
        // Compared before assigning; specs compare header and width, so a width change alone also
        // fires a structure change.
        val structureChanged = columns != this.columns
        this.rows = rows as List<DeclaredRow>
        this.columns = columns as List<TableColumnSpec>
        // A structure change lets the table rebuild its columns; otherwise only cell values are
        // read again.
        if (structureChanged) fireTableStructureChanged() else fireTableDataChanged()
    }

    override fun getRowCount(): Int = rows.size

    override fun getColumnCount(): Int = columns.size

    /**
     * A null header shows as the text "null".
     */
    override fun getColumnName(column: Int): String = columns[column].header.toString()

    /**
     * A row shorter than the column list shows null in its missing cells.
     */
    override fun getValueAt(row: Int, column: Int): Any? = rows[row].cells.getOrNull(column)
}

/** Gives the table's columns the headers and widths of the [declaredColumns], by model index. */
internal class TableColumnsWriter(private val table: JTable, private val declaredColumns: List<*>) : () -> Unit {
    override fun invoke() {
        for (column in table.columnModel.columns) {
            // A declared entry past the list's end, or not a TableColumnSpec, leaves that column
            // as it is.
            val spec = declaredColumns.getOrNull(column.modelIndex) as? TableColumnSpec ?: continue
            column.headerValue = spec.header
            // A null width keeps the column's current width.
            spec.width?.let { column.preferredWidth = it }
        }
    }
}

/** Sets the table's selection mode; a narrower mode keeps what it can of the declared selection. */
internal class SelectionModeUpdate(
    private val mirror: MirrorState<Set<Int>>,
    private val selected: Set<Int>,
    private val listener: ListSelectionListener?,
) : (SwingNodeHolder<out JTable>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTable>, value: Any?) {
        val table = holder.component
        // The mode change runs inside installContent, so the declared selection is shown again
        // after a narrower mode drops rows.
        installContent(table, mirror, selected, listener) { table.setSelectionMode(value as Int) }
    }
}

/** Sets the table's auto-resize mode. */
internal class AutoResizeModeUpdate : (SwingNodeHolder<out JTable>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTable>, value: Any?) {
        holder.component.autoResizeMode = value as Int
    }
}

/** Sets whether the table fills its viewport's height. */
internal class FillsViewportHeightUpdate : (SwingNodeHolder<out JTable>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTable>, value: Any?) {
        holder.component.fillsViewportHeight = value as Boolean
    }
}

/** Makes the table's columns sortable or not, keeping the declared selection and sort keys. */
internal class TableSortableUpdate(
    private val mirror: MirrorState<Set<Int>>,
    private val selected: Set<Int>,
    private val listener: ListSelectionListener?,
    private val channel: RowSortChannel,
    private val sortKeys: List<RowSorter.SortKey>?,
) : (SwingNodeHolder<out JTable>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JTable>, value: Any?) {
        val table = holder.component
        installContent(table, mirror, selected, listener) { channel.restore(table, value as Boolean, sortKeys) }
    }
}

/** Swaps [model] into [table] with a sorter for it on [sorted], keeping the declared selection and sort. */
internal class TableModelRefresh(
    private val table: JTable,
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectedRowIndices: Set<Int>,
    private val listener: ListSelectionListener?,
    private val sortChannel: RowSortChannel,
    private val sorted: JTable,
    private val sortable: Boolean,
    private val sortKeys: List<RowSorter.SortKey>?,
    private val model: TableModel,
) : () -> Unit {
    override fun invoke() = installContent(table, selectionMirror, selectedRowIndices, listener) {
        // The sorter is unbound before the model is swapped and restored after, with the declared
        // sortability and sort keys.
        sortChannel.unbindFrom(sorted, model)
        table.model = model
        sortChannel.restore(sorted, sortable, sortKeys)
    }
}
