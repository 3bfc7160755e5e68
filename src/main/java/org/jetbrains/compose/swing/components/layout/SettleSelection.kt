package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener
import org.jetbrains.compose.swing.node.MirrorState

/**
 * Settles the selection at [selectedIndex] through [mirror], kept within the tabs that exist. When the pane then shows
 * a selection other than the last one in [reportedSelection] (say its tab was removed), [changeListener] is told.
 */
internal fun JTabbedPane.settleSelection(
    selectedIndex: Int,
    mirror: MirrorState<Int>,
    reportedSelection: IntArray,
    changeListener: ChangeListener,
) {
    // -1 means no selection; 5 with three tabs settles at 2.
    mirror.settle(selectedIndex.coerceIn(-1, tabCount - 1), { this.selectedIndex }, { this.selectedIndex = it })
    // reportedSelection is a one-element cell that keeps the last reported index between calls.
    if (this.selectedIndex != reportedSelection[0]) {
        reportedSelection[0] = this.selectedIndex
        changeListener.stateChanged(ChangeEvent(this))
    }
}
