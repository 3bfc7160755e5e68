/*
 * Pairs a live node with the element currently bound to it, and lets an incoming element take over
 * the node, either silently or by rerunning its update.
 */
package org.jetbrains.compose.swing.modifier

import java.awt.Component

internal class ElementRecord<T : Component, N : SwingModifier.Node<T>>(
    private val node: N,
    private val elementType: Class<out SwingModifier.NodeElement<T, N>>,
    private var element: SwingModifier.NodeElement<T, N>,
) {
    fun detach() {
        node.onDetach()
        // Cleared after onDetach so the hook can still read component; any later read of component
        // throws.
        node.attachedComponent = null
    }

    fun canRebind(element: SwingModifier.NodeElement<*, *>): Boolean =
        elementType.isInstance(element)

    fun rebindAndRefresh(element: SwingModifier.NodeElement<*, *>, target: Component) {
        // When the current element accepts the incoming one (by default through equality), the
        // node's state stands and update is skipped.
        if (adopt(element)) return
        // The cast throws ClassCastException unless canRebind(element) holds.
        this.element = elementType.cast(element)
        refresh(target)
    }

    fun adopt(incoming: SwingModifier.NodeElement<*, *>): Boolean {
        if (!element.adopt(node, incoming)) return false
        element = elementType.cast(incoming)
        return true
    }

    private fun refresh(target: Component) {
        refreshElement(element, target, node)
    }
}
