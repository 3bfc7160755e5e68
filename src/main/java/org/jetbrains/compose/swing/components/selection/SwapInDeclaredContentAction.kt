/*
 * Swaps a columns model into a table as one no-argument action: it detaches sorting, installs the
 * model, loads the declared rows and columns, then writes the columns through the mirror.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable

import org.jetbrains.compose.swing.node.MirrorState

internal class SwapInDeclaredContentAction(
    private val sortChannel: RowSortChannel,
    private val table: JTable,
    private val model: ColumnsTableModel,
    private val declaredRows: List<*>,
    private val declaredColumns: List<*>,
    private val columnMirror: MirrorState<*>,
) : () -> Unit {
    override fun invoke() {
        // Detach the sort channel from the table before the model is swapped in.
        sortChannel.unbindFrom(table, model)
        table.model = model
        // Loading happens after assignment, so the table is already attached to the model when its
        // contents change.
        model.refresh(declaredRows, declaredColumns)
        columnMirror.write(TableColumnsWriter(table, declaredColumns))
    }
}
