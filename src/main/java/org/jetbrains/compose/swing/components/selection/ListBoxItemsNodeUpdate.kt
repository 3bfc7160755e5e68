/*
 * Configures a Swing JList from a list of declared items. When invoked with a SwingNodeUpdater, it
 * passes the selection mode, visible row count, layout orientation and item list to set, each with
 * its own setter, in that order. It then declares the selected indices against the mirror and
 * finally applies the extended modifier chain. The selection setter, the items setter and the
 * declaration all receive the same MirrorState instance, so they work from one shared record of
 * the selected indices.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JList
import javax.swing.event.ListSelectionListener

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.listSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/**
 * Node update of a list box whose items are given as a list of declared items.
 */
internal class ListBoxItemsNodeUpdate(
    private val selectionMode: Int,
    private val visibleRowCount: Int,
    private val layoutOrientation: Int,
    private val mirror: MirrorState<Set<Int>>,
    private val selectedIndices: Set<Int>,
    private val modifier: SwingModifier,
    private val onSelection: (SwingNodeHolder<JList<*>>, Sequence<Int>) -> Unit,
    private val itemRenderer: ComposingListCellRenderer,
    private val prototypeCellValue: Any?,
    private val fixedCellWidth: Int,
    private val fixedCellHeight: Int,
    private val selectionListener: ListSelectionListener,
    private val inlinedDeclaredItems: List<Any?>,
    private val inlinedSelectedIndices: Set<Int>,
    private val inlinedListSelectionListener: ListSelectionListener
) : (SwingNodeUpdater<JList<*>>) -> Unit {
    override fun invoke(nodeUpdater: SwingNodeUpdater<JList<*>>) {
        // Scoping to the updater lets set, declare, applyModifier and component inside the lambdas
        // refer to this updater and its JList.
        with(nodeUpdater) {
            set(
                selectionMode,
                ListBoxSelectionSetter(mirror, selectedIndices, selectionListener)
            )
            set(visibleRowCount) { component.visibleRowCount = it }
            set(layoutOrientation, ListBoxOrientationSetter())
            set(
                inlinedDeclaredItems,
                ListBoxItemsSetter(mirror, inlinedSelectedIndices, inlinedListSelectionListener)
            )
            // Registers selectedIndices with the same mirror that both setters above were given,
            // using ListBoxNodeProperty and ListBoxNodeUpdate.
            declare(selectedIndices, mirror, ListBoxNodeProperty, ListBoxNodeUpdate)
            // Extends the caller's modifier with a selection listener, composable cell rendering
            // and cell sizing, in that order, before applying it.
            applyModifier(
                modifier
                    .listSelectionListener(JList::class, onSelection)
                    .composableItemCells(itemRenderer)
                    .listCellSizing(prototypeCellValue, fixedCellWidth, fixedCellHeight)
            )
        }
    }
}
