package org.jetbrains.compose.swing.modifier.listener

import java.awt.Component
import org.jetbrains.compose.swing.modifier.SwingModifier

/** How a listener of type [L] is added to and removed from a component of type [C]. */
public class ListenerRegistration<in C : Component, in L : Any>(
    public val addListener: (C, L) -> Unit,
    public val removeListener: (C, L) -> Unit,
)

/**
 * Adds [listener] to the component through [registration] while this element is in the chain.
 */
public fun <C : Component, L : Any> SwingModifier.listener(
    type: kotlin.reflect.KClass<C>,
    listener: L,
    registration: ListenerRegistration<C, L>,
): SwingModifier = then(ListenerElement(type.java, listener, registration))

/**
 * Listener elements are additive, so a chain may hold several of one kind; an element that takes
 * over a node whose listener differs swaps it, so the newest listener is the one registered.
 */
private class ListenerElement<C : Component, L : Any>(
    override val targetType: Class<C>,
    private val listener: L,
    private val registration: ListenerRegistration<C, L>,
) : SwingModifier.NodeElement<C, ListenerNode<C>>() {
    /**
     * Additive elements are matched by position in the chain, not by key.
     */
    override val additive: Boolean get() = true

    override fun create() = ListenerNode<C>()

    /**
     * The node stores the listener as Any; it is only handed back to this element's own
     * registration.
     */
    @Suppress("UNCHECKED_CAST")
    override fun update(node: ListenerNode<C>) =
        node.bind(registration as ListenerRegistration<C, Any>, listener)

    /**
     * The target type takes part, so the same listener on a different component type is not
     * treated as equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ListenerElement<*, *> && other.targetType == targetType &&
            other.listener == listener && other.registration == registration

    override fun hashCode(): Int = 31 * listener.hashCode() + registration.hashCode()
}

private class ListenerNode<C : Component> : SwingModifier.Node<C>() {
    private var registration: ListenerRegistration<C, Any>? = null
    private var listener: Any? = null

    fun bind(registration: ListenerRegistration<C, Any>, listener: Any) {
        // An equal pair is left registered rather than removed and added again.
        if (registration == this.registration && listener == this.listener) return
        // The old listener is removed through the old registration before the new one is added.
        onDetach()
        this.registration = registration
        this.listener = listener
        onAttach()
    }

    override fun onAttach() {
        // On attach, before the first bind, no listener is set, so the first registration happens
        // in bind.
        val listener = listener ?: return
        registration?.addListener?.invoke(component, listener)
    }

    override fun onDetach() {
        // Nothing was added, so there is nothing to remove.
        val listener = listener ?: return
        registration?.removeListener?.invoke(component, listener)
    }
}
