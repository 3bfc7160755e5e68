package org.jetbrains.compose.swing.modifier

import java.awt.Component
import java.util.WeakHashMap
import javax.swing.JComponent
import org.jetbrains.compose.swing.util.Key
import org.jetbrains.compose.swing.util.get
import org.jetbrains.compose.swing.util.set
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * The chain state of each component a modifier was applied to, by either entry point: a client
 * property of a JComponent (so it goes with the component), else an entry of [awtStates].
 */
private val MODIFIER_STATE = Key<SwingModifierState>("org.jetbrains.compose.swing.modifierState")
/**
 * AWT components without client properties keep their state here, and the weak keys let a dropped
 * component's state go with it.
 */
private val awtStates = WeakHashMap<Component, SwingModifierState>()

private var Component.modifierState: SwingModifierState?
    get() = if (this is JComponent) this[MODIFIER_STATE] else awtStates[this]
    set(value) {
        when {
            this is JComponent -> this[MODIFIER_STATE] = value
            // A null state removes the entry instead of storing null.
            value == null -> awtStates.remove(this)
            else -> awtStates[this] = value
        }
    }

/**
 * Applies [modifier] to the node's component whenever it changes (see [SwingModifier]).
 */
fun <T : Component> SwingNodeUpdater<T>.applyModifier(modifier: SwingModifier) =
    set(modifier) { it.applyTo(this) }

/**
 * Diffs [modifier] against the chain last applied to [component]: records whose key left the chain
 * are detached, kept ones take the incoming element, and new ones are created, attached and updated.
 */
internal fun applyModifierTo(component: Component, modifier: SwingModifier) {
    val state = component.modifierState ?: SwingModifierState().also { component.modifierState = it }
    // An equal chain was already applied, so nothing is diffed, attached or detached.
    if (state.applied == modifier) return
    // A later keyed element with an already seen key overwrites the earlier one in incomingKeyed.
    modifier.foldIn(state) { incoming, element ->
        if (element.additive) incoming.incomingAdditive += element else incoming.incomingKeyed[element.key] = element
        incoming
    }
    val keyed = LinkedHashMap<Any, ElementRecord<*, *>>()
    // Records whose key left the chain are detached before any new node is attached.
    state.records.entries.removeIf { (key, record) ->
        (key !in state.incomingKeyed).also { if (it) record.detach() }
    }
    for ((key, element) in state.incomingKeyed) {
        keyed[key] = reconcile(state.records[key], element, component)
    }
    // Replaced wholesale so the records follow the incoming order.
    state.records.clear()
    state.records.putAll(keyed)
    // Additive elements are matched by position: with 4 old records and 2 incoming, the first two
    // are reconciled and the last two are detached below.
    val additive = state.incomingAdditive.mapIndexed { index, element ->
        reconcile(state.additiveRecords.getOrNull(index), element, component)
    }
    state.additiveRecords.drop(additive.size).forEach { it.detach() }
    state.additiveRecords.clear()
    state.additiveRecords.addAll(additive)
    state.incomingKeyed.clear()
    state.incomingAdditive.clear()
    // Recorded only after the diff has run.
    state.applied = modifier
}

/** Detaches every node of [component]'s chain; called when its node is released. */
internal fun releaseModifierState(component: Component) {
    val state = component.modifierState ?: return
    // The state is removed first, so it is gone from the component even if a detach throws.
    component.modifierState = null
    state.records.values.forEach { it.detach() }
    state.additiveRecords.forEach { it.detach() }
}

private fun reconcile(
    record: ElementRecord<*, *>?,
    element: SwingModifier.NodeElement<*, *>,
    component: Component,
): ElementRecord<*, *> {
    // A record that accepts the element keeps its node; otherwise the old node is detached before
    // the replacement is attached.
    if (record != null && record.canRebind(element)) {
        record.rebindAndRefresh(element, component)
        return record
    }
    record?.detach()
    @Suppress("UNCHECKED_CAST")
    return attach(element as SwingModifier.NodeElement<Component, SwingModifier.Node<Component>>, component)
}

private fun <T : Component, N : SwingModifier.Node<T>> attach(
    element: SwingModifier.NodeElement<T, N>,
    component: Component,
): ElementRecord<T, N> {
    val node = element.create()
    // Class.cast throws ClassCastException when the component is not of the element's target type.
    node.attachedComponent = element.targetType.cast(component)
    // onAttach runs before the first refresh, so the node sees no element data yet.
    node.onAttach()
    refreshElement(element, component, node)
    return ElementRecord(node, element.javaClass, element)
}
