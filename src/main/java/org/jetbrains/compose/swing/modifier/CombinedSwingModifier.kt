/*
 * Joins two modifiers into one chain node, and nested joins form a tree that is folded left to
 * right.
 */
package org.jetbrains.compose.swing.modifier

internal class CombinedSwingModifier(
    internal val outer: SwingModifier,
    internal val inner: SwingModifier,
) : SwingModifier {
    /**
     * The outer fold's result seeds the inner fold, so (a then b) then c visits a, b, c in order.
     */
    override fun <R> foldIn(initial: R, operation: (R, SwingModifier.NodeElement<*, *>) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)

    override fun equals(other: Any?): Boolean =
        other is CombinedSwingModifier &&
            outer == other.outer &&
            inner == other.inner

    override fun hashCode(): Int = outer.hashCode() + 31 * inner.hashCode()
}
