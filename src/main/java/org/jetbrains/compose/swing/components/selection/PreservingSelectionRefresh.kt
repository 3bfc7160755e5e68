/*
 * Turns a table, its selection mirror, the selected row indices and an optional selection listener
 * into a function that takes a refresh callback and passes all of them, with that callback, to
 * installContent.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.event.ListSelectionListener

import org.jetbrains.compose.swing.node.MirrorState

internal class PreservingSelectionRefresh(
    private val table: JTable,
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener?,
) : (() -> Unit) -> Unit {
    /**
     * Every call reuses the same captured values; only the refresh callback changes between calls.
     */
    override fun invoke(refresh: () -> Unit) {
        installContent(
            table = table,
            selectionMirror = selectionMirror,
            selectedRowIndices = selectedRowIndices,
            listSelectionListener = listSelectionListener,
            refresh = refresh,
        )
    }
}
