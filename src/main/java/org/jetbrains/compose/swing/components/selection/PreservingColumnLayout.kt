package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable

/**
 * Runs a refresh through [ColumnLayoutChannel.preserveAcross] for the table's
 * column model, so the given [TableColumnLayout] is kept across the refresh.
 */
internal class PreservingColumnLayout(
    private val columnChannel: ColumnLayoutChannel,
    private val table: JTable,
    private val columnLayout: TableColumnLayout,
) : (() -> Unit) -> Unit {
    /**
     * Reads the table's current column model on each call, so a model replaced since construction
     * is the one whose layout is preserved.
     */
    override fun invoke(refresh: () -> Unit) {
        columnChannel.preserveAcross(
            columnModel = table.columnModel,
            layout = columnLayout,
            refresh = refresh,
        )
    }
}
