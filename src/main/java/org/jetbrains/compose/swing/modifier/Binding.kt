package org.jetbrains.compose.swing.modifier

import java.awt.Component

/**
 * Binds [state] to the component of type [targetClass]: [attach] runs when the element enters the
 * chain or the state changes, and [detach] when it leaves or before another state is attached.
 */
internal fun <C : Component, S : Any> SwingModifier.binding(
    targetClass: Class<C>,
    state: S,
    attach: (S, C) -> Unit,
    detach: (S, C) -> Unit,
): SwingModifier = then(BindingElement(targetClass, state, attach, detach))

private class BindingElement<C : Component, S : Any>(
    override val targetType: Class<C>,
    val state: S,
    val attach: (S, C) -> Unit,
    val detach: (S, C) -> Unit,
) : SwingModifier.NodeElement<C, BindingNode<C>>() {
    // Keyed by the attach function: a later binding with the same attach replaces an earlier one,
    // and a new state with the same attach reuses the node.
    override val key: Any get() = attach

    override fun create() = BindingNode<C>()

    override fun update(node: BindingNode<C>) = node.bind(this)

    override fun equals(other: Any?): Boolean =
        other is BindingElement<*, *> && other.state == state && other.attach == attach && other.detach == detach

    override fun hashCode(): Int = state.hashCode() * 31 + attach.hashCode()
}

private class BindingNode<C : Component> : SwingModifier.Node<C>() {
    private var bound: BindingElement<C, *>? = null

    fun bind(element: BindingElement<C, *>) {
        // The previous state is detached before the new one attaches, so at most one state is
        // bound.
        onDetach()
        bound = element
        element.attachTo(component)
    }

    override fun onDetach() {
        // Nothing is undone when no state was bound.
        bound?.detachFrom(component)
        bound = null
    }
}

private fun <C : Component, S : Any> BindingElement<C, S>.attachTo(component: C) = attach(state, component)

private fun <C : Component, S : Any> BindingElement<C, S>.detachFrom(component: C) = detach(state, component)
