/*
 * Pushes a model-backed table's declared state onto a JTable through a SwingNodeUpdater. The
 * selection mirror is applied first. Then selection mode, auto-resize mode, viewport filling, the
 * TableModel and sortability are set, each paired with an update object. The model swap runs
 * inside ColumnLayoutChannel.preserveAcross so the column layout is carried across it. Column
 * layout, row filter and sort keys are then declared against their mirrors. Last, a modifier
 * carrying listeners, row height and optional composable cells is applied.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import javax.swing.table.TableModel
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/**
 * Node update for a table backed by a [TableModel]: applies the selection mirror,
 * sets selection mode, auto-resize mode, viewport filling, model and sortability
 * on the [JTable], declares column layout, row filter and sort keys, and applies
 * the table modifier.
 */
internal class TableModelNodeUpdate(
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectionMode: Int,
    private val autoResizeMode: Int,
    private val fillsViewportHeight: Boolean,
    private val columnMirror: MirrorState<List<TableColumnSpec>>,
    private val sortChannel: RowSortChannel,
    private val columnChannel: ColumnLayoutChannel,
    private val rowFilter: RowFilter<*, *>?,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener?,
    private val sortKeys: List<RowSorter.SortKey>?,
    private val sortMirror: MirrorState<List<RowSorter.SortKey>?>,
    private val modifier: SwingModifier,
    private val rowHeight: Int?,
    private val cellCompositions: TableCellCompositions?,
    private val model: TableModel,
    private val sortable: Boolean,
    private val columnLayout: TableColumnLayout,
) : (SwingNodeUpdater<JTable>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTable>) {
        // Applied before the setters below, which take this same mirror together with the selected
        // indices and listener.
        updater.applyMirror(selectionMirror)
        updater.set(
            selectionMode,
            SelectionModeUpdate(selectionMirror, selectedRowIndices, listSelectionListener),
        )
        updater.set(autoResizeMode, AutoResizeModeUpdate())

        updater.set(fillsViewportHeight, FillsViewportHeightUpdate())

        // The refresh for the new model m gets the selection state, sort channel and sort keys. It
        // runs inside preserveAcross with the table's column model as read at this moment and the
        // declared columnLayout.
        updater.set(model) { m ->
            val table = component
            columnChannel.preserveAcross(
                columnModel = table.columnModel,
                layout = columnLayout,
                refresh = TableModelRefresh(
                    table,
                    selectionMirror,
                    selectedRowIndices,
                    listSelectionListener,
                    sortChannel,
                    table,
                    sortable,
                    sortKeys,
                    m,
                ),
            )
        }

        updater.set(sortable, TableSortableUpdate(selectionMirror, selectedRowIndices, listSelectionListener, sortChannel, sortKeys))

        updater.declareColumnLayout(columnMirror, columnLayout, columnChannel)
        updater.declareRowFilter(sortChannel, rowFilter, selectionMirror, selectedRowIndices = selectedRowIndices, selectedRowListener = listSelectionListener)

        val sortKeyReader = SortKeysReader(sortChannel)
        val sortKeysWriter = SortKeysWriter(sortChannel)
        // Both the reader and the writer go through sortChannel, the same channel that the model
        // refresh and the row filter declaration are given.
        updater.declare(sortKeys, sortMirror, sortKeyReader, sortKeysWriter)

        // The column-model listener comes from columnChannel, the same channel whose
        // preserveAcross wraps the model swap above.
        val listenerModifier = modifier.userSelectionListener(
            selectionMirror,
            listSelectionListener
        ).tableColumnModelListener(columnChannel.listener)

        val tableModifier = listenerModifier.tableRowHeight(rowHeight)

        // Composable cells are layered on only when cellCompositions is non-null; otherwise the
        // listener and row-height modifier is applied alone.
        updater.applyModifier(
            modifier =
                if (cellCompositions == null) tableModifier
                else tableModifier.composableColumnCells(cellCompositions)
        )
    }
}
