/*
 * Pushes a table built from declared rows and columns onto a JTable through a SwingNodeUpdater.
 * After the selection mirror and simple table properties, a reconcile step replaces the
 * ColumnsTableModel content with declaredRows and columns. That replacement is nested inside
 * wrappers that preserve column layout, selection and sort order. Column layout, row filter and
 * sort keys are then declared against their mirrors, and listeners, row height and optional
 * composable cells are applied as a modifier. The steps match TableModelNodeUpdate, except that
 * content comes from declared rows rather than a replaced TableModel.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/**
 * Node update for a table built from declared rows. Applies the selection mirror
 * and table properties, then in [reconcile] swaps in the declared content while
 * preserving column layout, selection and sort order, and finally declares
 * column layout, row filter and sort keys and applies the table modifier.
 */
internal class TableRowsNodeUpdate(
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
    private val columnLayout: TableColumnLayout,
    private val model: ColumnsTableModel,
    private val declaredRows: List<DeclaredRow>,
    private val columns: List<TableColumnSpec>,
    private val sortable: Boolean,
) : (SwingNodeUpdater<JTable>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTable>) {
        updater.applyMirror(selectionMirror)
        updater.set(
            selectionMode,
            SelectionModeUpdate(selectionMirror, selectedRowIndices, listSelectionListener),
        )
        updater.set(autoResizeMode, AutoResizeModeUpdate())

        updater.set(fillsViewportHeight, FillsViewportHeightUpdate())

        // component is the table being updated, and every wrapper below is built against that one
        // instance.
        updater.reconcile {
            val table = component
            // model is qualified with the class label so that this update's field is used, not any
            // model name visible through the updater receiver.
            val swapInDeclaredContent = SwapInDeclaredContentAction(
                sortChannel = sortChannel,
                table = table,
                model = this@TableRowsNodeUpdate.model,
                declaredRows = declaredRows,
                declaredColumns = columns,
                columnMirror = columnMirror,
            )

            // Gets the declared columns alongside sortable and sortKeys; these are the same
            // columns the swap installs.
            val preservingSortOrder = PreservingSortOrder(
                sortChannel,
                table,
                sortable,
                sortKeys,
                columns,
            )

            val preserve = PreservingSelectionRefresh(
                table,
                selectionMirror,
                selectedRowIndices,
                listSelectionListener,
            )

            // The nesting fixes the order. Column layout wraps selection, selection wraps sort
            // order, and the swap runs innermost, so each outer step brackets everything inside
            // it, including the inner preservation steps.
            PreservingColumnLayout(columnChannel, table, columnLayout)({
                preserve {
                    preservingSortOrder {
                        swapInDeclaredContent()
                    }
                }
            })
        }

        updater.declareColumnLayout(columnMirror, columnLayout, columnChannel)
        updater.declareRowFilter(sortChannel, rowFilter, selectionMirror, selectedRowIndices = selectedRowIndices, selectedRowListener = listSelectionListener)

        val sortKeyReader = SortKeysReader(sortChannel)
        val sortKeysWriter = SortKeysWriter(sortChannel)
        // Sort keys are read and written through sortChannel, the same channel given to the
        // sort-order wrapper and the row filter declaration.
        updater.declare(sortKeys, sortMirror, sortKeyReader, sortKeysWriter)

        val listenerModifier = modifier.userSelectionListener(
            selectionMirror,
            listSelectionListener
        ).tableColumnModelListener(columnChannel.listener)

        val tableModifier = listenerModifier.tableRowHeight(rowHeight)

        // Composable cells are layered on only when cellCompositions is non-null.
        updater.applyModifier(
            modifier =
                if (cellCompositions == null) tableModifier
                else tableModifier.composableColumnCells(cellCompositions)
        )
    }
}
