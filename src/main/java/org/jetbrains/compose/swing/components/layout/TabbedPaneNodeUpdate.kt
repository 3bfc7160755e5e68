/*
 * Keeps a tabbed pane node in step with its declared tab placement, layout policy, modifier and
 * selected index.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.changeListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

private class TabbedPaneNodeUpdate(
    private val mirror: MirrorState<Int>,
    private val tabPlacement: Int,
    private val tabLayoutPolicy: Int,
    private val modifier: SwingModifier,
    private val onUserSelection: (JTabbedPane, ChangeEvent) -> Unit,
    private val selectedIndex: Int,
    private val reportedSelection: IntArray,
    private val changeListener: ChangeListener,
) : (SwingNodeUpdater<JTabbedPane>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTabbedPane>) {
        updater.apply {
            applyMirror(mirror)
            set(tabPlacement, TabbedPaneTabPlacementSetter())
            set(tabLayoutPolicy, TabbedPaneTabLayoutPolicySetter())
            // The user-selection callback is added to the modifier as a change listener, so it is
            // applied together with the rest of the modifier.
            applyModifier(modifier.changeListener(JTabbedPane::class, onUserSelection))
            // Selection goes through a settler passed to settleWithChildren. The settler holds the
            // desired index, the mirror, the shared reported-selection array and the listener.
            settleWithChildren(TabbedPaneSelectionSettler(selectedIndex, mirror, reportedSelection, changeListener))
        }
    }
}
