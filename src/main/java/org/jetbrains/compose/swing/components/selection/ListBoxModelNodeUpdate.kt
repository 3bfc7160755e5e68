/*
 * Configures a Swing JList whose items come from a ListModel. It follows the same sequence as the
 * item-list variant, except that the model itself goes through set with ListBoxModelSetter.
 * Selection mode, visible row count and orientation are set first, then the model, then the
 * selected indices are declared and the modifier chain is applied. ListBoxSelectionSetter,
 * ListBoxModelSetter and the declaration all receive the same MirrorState instance. The model
 * setter gets its own inlined selected indices and listener, separate from selectedIndices and
 * selectionListener.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JList
import javax.swing.ListModel
import javax.swing.event.ListSelectionListener

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.listSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/**
 * Node update of a list box whose items come from a [ListModel].
 */
internal class ListBoxModelNodeUpdate(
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
    private val inlinedModel: ListModel<*>,
    private val inlinedSelectedIndices: Set<Int>,
    private val inlinedListSelectionListener: ListSelectionListener
) : (SwingNodeUpdater<JList<*>>) -> Unit {
    override fun invoke(nodeUpdater: SwingNodeUpdater<JList<*>>) {
        // Inside this block, set, declare, applyModifier and component all resolve against the
        // given updater.
        with(nodeUpdater) {
            set(
                selectionMode,
                ListBoxSelectionSetter(mirror, selectedIndices, selectionListener)
            )
            set(visibleRowCount) { component.visibleRowCount = it }
            set(layoutOrientation, ListBoxOrientationSetter())
            set(
                inlinedModel,
                ListBoxModelSetter(mirror, inlinedSelectedIndices, inlinedListSelectionListener)
            )
            // Binds selectedIndices to the shared mirror through ListBoxNodeProperty and
            // ListBoxNodeUpdate, after the model has been set.
            declare(selectedIndices, mirror, ListBoxNodeProperty, ListBoxNodeUpdate)
            // onSelection receives the node holder and a sequence of indices. The prototype value
            // and fixed cell dimensions are passed together into listCellSizing.
            applyModifier(
                modifier
                    .listSelectionListener(JList::class, onSelection)
                    .composableItemCells(itemRenderer)
                    .listCellSizing(prototypeCellValue, fixedCellWidth, fixedCellHeight)
            )
        }
    }
}
