package org.jetbrains.compose.swing.modifier.listener

import javax.swing.JList
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import kotlin.reflect.KClass
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Shared so that equal callbacks keep matching across recompositions.
 */
private val LIST_SELECTION = ListenerRegistration<JList<*>, ListSelectionListener>(
    addListener = { list, listener -> list.addListSelectionListener(listener) },
    removeListener = { list, listener -> list.removeListSelectionListener(listener) },
)

/** Equal for the same [block], so an unchanged callback keeps its registered listener. */
private data class ListSelectionCallback<C : JList<*>>(
    val block: (SwingNodeHolder<C>, Sequence<Int>) -> Unit,
) : ListSelectionListener {
    @Suppress("UNCHECKED_CAST")
    override fun valueChanged(event: ListSelectionEvent) {
        // Events fired while the selection is still adjusting are skipped, so block sees only the
        // finished selection.
        if (event.valueIsAdjusting) return
        val list = event.source as C
        // An empty selection gives an empty sequence.
        block(SwingNodeHolder(list), list.selectedIndices.asSequence())
    }
}

/** Calls [block] with the list of type [C] and its selected indices once a selection change is done. */
internal fun <C : JList<*>> SwingModifier.listSelectionListener(
    type: KClass<C>,
    block: (SwingNodeHolder<C>, Sequence<Int>) -> Unit,
): SwingModifier = listener(type, ListSelectionCallback(block), LIST_SELECTION)
