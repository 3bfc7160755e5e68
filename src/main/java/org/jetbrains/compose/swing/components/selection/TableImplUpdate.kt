package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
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
internal class TableImplUpdate(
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
    private val sortKeys: List<RowSortKey>?,
    private val sortMirror: MirrorState<List<RowSortKey>?>,
    private val modifier: SwingModifier,
    private val rowHeight: Int?,
    private val cellCompositions: TableCellCompositions?,
    private val model: TableModel,
    private val sortable: Boolean,
    private val columnLayout: TableColumnLayout,
) : (SwingNodeUpdater<JTable>) -> Unit {
    override fun invoke(p1: SwingNodeUpdater<JTable>) {
        p1.applyMirror(selectionMirror)
        p1.set(
            selectionMode,
            SelectionModeUpdate(selectionMirror, selectedRowIndices, listSelectionListener),
        )
        p1.set(autoResizeMode, AutoResizeModeUpdate())

        val sortChannel1 = sortChannel
        val columnChannel1 = columnChannel
        p1.set(fillsViewportHeight, FillsViewportHeightUpdate())

        val columnMirror1 = columnMirror
        val selectionMirror1 = selectionMirror

        val selectedRowIndices1 = selectedRowIndices
        val listener1 = listSelectionListener
        val sortKeys1 = sortKeys

        // Runs only when the model changes; the refresh installs the new model inside
        // preserveAcross so column layout survives the model swap.
        p1.set(model) { m ->
            val table1 = component as JTable
            val columnLayout2 = columnChannel1
            val columnModel1 = table1.columnModel
            columnLayout2.preserveAcross(
                columnModel = columnModel1,
                layout = columnLayout,
                refresh = TableImplRefresh(
                    table1,
                    selectionMirror,
                    selectedRowIndices1,
                    listener1,
                    sortChannel1,
                    table1,
                    sortable,
                    sortKeys1,
                    m,
                ),
            )
        }

        val selectionMirror2 = selectionMirror
        val selectedRowIndices2 = selectedRowIndices
        val listener2 = listSelectionListener
        val sortKeys2 = sortKeys
        val sortable1 = sortable
        // Sortability is applied after the model setter, so any sorter it installs sees the
        // current model.
        p1.set(sortable1, TableSortableUpdate(selectionMirror2, selectedRowIndices2, listener2, sortChannel1, sortKeys2))

        // Declared after the model and sortable setters, so the declared layout is applied to the
        // columns the new model produced.
        p1.declareColumnLayout(columnMirror1, columnLayout, columnChannel1)
        // The row filter also receives the selection mirror and listener, since filtering changes
        // view rows and the selection must be carried over.
        p1.declareRowFilter(sortChannel1, rowFilter, selectionMirror1, selectedRowIndices = selectedRowIndices1, selectedRowListener = listener1)

        val sortKeyReader = SortKeysReader(sortChannel)
        val sortKeysWriter = SortKeysWriter(sortChannel)
        // Sort keys go through the mirror with a reader and writer on the sort channel, so user
        // sorting and declared keys are reconciled rather than overwritten.
        p1.declare(sortKeys1, sortMirror, sortKeyReader, sortKeysWriter)

        // The column model listener on the channel reports user column changes such as resizing or
        // moving back to the channel.
        val modifier1 = modifier.userSelectionListener(
            selectionMirror,
            listSelectionListener
        ).tableColumnModelListener(columnChannel.listener)

        val modifier2 = modifier1.tableRowHeight(rowHeight)

        // Cell compositions are optional; without them the modifier stays limited to row height
        // and listeners.
        p1.applyModifier(
            modifier =
                if (cellCompositions == null) modifier2
                else modifier2.composableColumnCells(cellCompositions)
        )
    }
}
