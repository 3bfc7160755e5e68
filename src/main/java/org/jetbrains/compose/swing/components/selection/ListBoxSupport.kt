package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.ListModel
import javax.swing.event.ListSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Renders a list item as its text; [content] is the item's composable content. */
internal class ComposingListCellRenderer(val content: @Composable (item: Any?) -> Unit) : DefaultListCellRenderer()

/** Reads the list's selected indices. */
internal object ListBoxNodeProperty : (JList<*>) -> Set<Int> {
    /**
     * As a set, the order of the indices does not count when selections are compared.
     */
    override fun invoke(list: JList<*>): Set<Int> = list.selectedIndices.toSet()
}

/** Selects exactly the given indices of the list. */
internal object ListBoxNodeUpdate : (JList<*>, Set<Int>) -> Unit {
    override fun invoke(list: JList<*>, indices: Set<Int>) {
        // An empty set clears the selection; indices past the end of the model are skipped.
        list.selectedIndices = indices.toIntArray()
    }
}

/** Runs [change] on the list as the program's, then selects [selected] again and records it in [mirror]. */
private fun JList<*>.keepSelection(
    mirror: MirrorState<Set<Int>>,
    selected: Set<Int>,
    listener: ListSelectionListener?,
    change: () -> Unit,
) = quietly(mirror, listener, listSelectionListeners, ::removeListSelectionListener, ::addListSelectionListener) {
    // The change runs first because new items, a new model or a new mode can drop or shift the
    // selection, which is then put back.
    change()
    mirror.settle(selected, { ListBoxNodeProperty(this) }, { ListBoxNodeUpdate(this, it) })
}

/** Sets the list's selection mode; a narrower mode keeps what it can of the declared selection. */
internal class ListBoxSelectionSetter(
    private val mirror: MirrorState<Set<Int>>,
    private val selected: Set<Int>,
    private val listener: ListSelectionListener?,
) : (SwingNodeHolder<out JList<*>>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JList<*>>, value: Any?) {
        val list = holder.component
        // A single-selection mode can keep only one of several declared indices.
        list.keepSelection(mirror, selected, listener) { list.selectionMode = value as Int }
    }
}

/** Sets the list's layout orientation. */
internal class ListBoxOrientationSetter : (SwingNodeHolder<out JList<*>>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JList<*>>, value: Any?) {
        // Orientation does not touch the selection, so it is written directly.
        holder.component.layoutOrientation = value as Int
    }
}

/** Shows the declared items, a list, in the list, keeping the declared selection. */
internal class ListBoxItemsSetter(
    private val mirror: MirrorState<Set<Int>>,
    private val selected: Set<Int>,
    private val listener: ListSelectionListener?,
) : (SwingNodeHolder<out JList<*>>, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(holder: SwingNodeHolder<out JList<*>>, value: Any?) {
        val list = holder.component as JList<Any?>
        // setListData builds a new model over the array, so the old selection no longer applies
        // until it is settled again.
        list.keepSelection(mirror, selected, listener) { list.setListData((value as List<*>).toTypedArray()) }
    }
}

/** Installs the declared [ListModel] in the list, keeping the declared selection. */
internal class ListBoxModelSetter(
    private val mirror: MirrorState<Set<Int>>,
    private val selected: Set<Int>,
    private val listener: ListSelectionListener?,
) : (SwingNodeHolder<out JList<*>>, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(holder: SwingNodeHolder<out JList<*>>, value: Any?) {
        val list = holder.component as JList<Any?>
        // A value that is not a ListModel fails the cast.
        list.keepSelection(mirror, selected, listener) { list.model = value as ListModel<Any?> }
    }
}
