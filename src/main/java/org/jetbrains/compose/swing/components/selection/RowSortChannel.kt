package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import javax.swing.event.RowSorterEvent
import javax.swing.event.RowSorterListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * Redeclares the row selection and the row filter. When either of them changed, the table
 * content is installed again with the declared selection and the filter from [sortChannel].
 */
fun SwingNodeUpdater<JTable>.declareRowFilter(
    sortChannel: RowSortChannel,
    rowFilter: RowFilter<*, *>?,
    mirror: MirrorState<Set<Int>>,
    selectedRowIndices: Set<Int>,
    selectedRowListener: ListSelectionListener?
) {
    // both declarations are always recorded, so neither may be skipped
    val selectionChanged = mirror.redeclare(selectedRowIndices)
    val filterChanged = sortChannel.redeclareRowFilter(rowFilter)
    // A fresh install object is built only when something changed; otherwise null is passed to
    // set, so an unchanged filter and selection reinstall nothing.
    val install = if (selectionChanged || filterChanged) RowFilterInstall(rowFilter) else null
    set(install) { pending ->
        if (pending != null) {
            installContent(sortChannel.bind(component), mirror, selectedRowIndices, selectedRowListener) {
                // The filter is applied inside installContent, so the declared selection is
                // restored around the filter change rather than lost when rows are re-sorted.
                sortChannel.install(pending)
            }
        }
    }
}

/**
 * Remembers the [RowSortChannel] for the sort key [mirror], notifying the latest [listener].
 */
@Composable
fun rememberRowSortChannel(
    mirror: MirrorState<List<RowSorter.SortKey>>,
    listener: RowSorterListener?
): RowSortChannel {
    // The channel is remembered once, so it reads the listener through this state to always notify
    // the latest one without being rebuilt.
    val target = rememberUpdatedState(listener)
    val channel = remember {
        RowSortChannel(mirror, target)
    }
    return channel
}

/**
 * A remembered [RowSorterListener] that passes the new sort keys to the latest [onSortChange]
 * whenever the sort order changes.
 */
@Composable
fun rememberSortKeysListener(onSortChange: (List<RowSorter.SortKey>) -> Unit): RowSorterListener {
    val callback = rememberUpdatedState(onSortChange)
    val listener = remember {
        RowSorterListener { event ->
            if (event.type == RowSorterEvent.Type.SORT_ORDER_CHANGED) {
                // Copied with toList() so the callback gets a snapshot of the sort keys at the
                // moment the event fires, not a live view of the sorter's list.
                callback.value(event.source.sortKeys.toList())
            }
        }
    }
    return listener
}
