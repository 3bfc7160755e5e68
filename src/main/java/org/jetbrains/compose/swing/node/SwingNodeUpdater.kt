package org.jetbrains.compose.swing.node

import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.Updater
import java.awt.Component

/**
 * An [Updater] over [SwingNodeHolder] nodes whose blocks receive the node's actual [Component] instead of the holder.
 */
@JvmInline
value class SwingNodeUpdater<T : Component> @PublishedApi internal constructor(
    @PublishedApi internal val updater: Updater<SwingNodeHolder<T>>,
) {
    inline fun set(value: Any?, crossinline block: (T, Any?) -> Unit) = updater.set(value) { block(component, it) }

    inline fun update(value: Any?, crossinline block: (T, Any?) -> Unit) = updater.update(value) { block(component, it) }

    inline fun init(crossinline block: (T) -> Unit) = updater.init { block(component) }

    /**
     * Routed through set, so hosting is redone only when a different context is passed.
     */
    fun hostSubcompositions(context: CompositionContext?) = updater.set(context) { hostSubcompositions(it) }

    inline fun reconcile(crossinline block: (T) -> Unit) = updater.reconcile { block(component) }

    // Defers the block until the children have settled; the owner's update batch holds the node until then.
    internal fun settleWithChildren(block: (T) -> Unit) = updater.reconcile {
        // Stores the block as childSettle, so a second call before settling replaces the first
        // one.
        childSettle = { block(component) }
        // Requires an owner already set on this node; without one, requireOwner fails here rather
        // than when the children settle.
        requireOwner().updateBatch.holdForChildSettle(this)
    }

    // Hands the node's owner to the mirror when the node is created.
    fun applyMirror(mirror: MirrorState<*>) = updater.init(mirror) { it.owner = owner }

    internal fun ownerObserver(block: (T, Any?) -> Unit) = updater.reconcile {
        // Passes null when the node has no owner, so the block must accept a missing observer.
        block(component, owner?.observer)
    }
}
