/*
 * Wraps the tabbed pane's settleSelection extension as a function object. It holds the desired
 * index, mirror, reported-selection array and listener until it is invoked with the pane.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import javax.swing.event.ChangeListener
import org.jetbrains.compose.swing.node.MirrorState

internal class TabbedPaneSelectionSettler(
    private val selectedIndex: Int,
    private val mirror: MirrorState<Int>,
    private val reportedSelection: IntArray,
    private val changeListener: ChangeListener,
) : (JTabbedPane) -> Unit {
    override fun invoke(tabbedPane: JTabbedPane) {
        tabbedPane.settleSelection(selectedIndex, mirror, reportedSelection, changeListener)
    }
}
