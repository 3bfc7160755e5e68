package org.jetbrains.compose.swing.node

import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import java.awt.Component

/**
 * An [Updater] over [SwingNodeHolder] nodes whose blocks receive the node's actual [Component] instead of the holder.
 */
@JvmInline
value class SwingNodeUpdater<T : Component> @PublishedApi internal constructor(
    @PublishedApi internal val updater: Updater<SwingNodeHolder<T>>,
) {
    inline fun <V> set(value: V, crossinline block: T.(V) -> Unit) = updater.set(value) { block(component, it) }

    /** Setter objects receive the holder and the value. */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("setWith")
    fun set(value: Any?, setter: (SwingNodeHolder<T>, Any?) -> Unit) = updater.set(value, setter)

    inline fun <V> update(value: V, crossinline block: T.(V) -> Unit) = updater.update(value) { block(component, it) }

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("updateWith")
    fun update(value: Any?, setter: (SwingNodeHolder<T>, Any?) -> Unit) = updater.update(value, setter)

    inline fun init(crossinline block: T.() -> Unit) = updater.init { block(component) }

    /** Inside a block whose receiver is the component, `component` names that component too. */
    val T.component: T get() = this

    /**
     * Routed through set, so hosting is redone only when a different context is passed.
     */
    fun hostSubcompositions(context: CompositionContext?) = updater.set(context) { hostSubcompositions(it) }

    inline fun reconcile(crossinline block: T.() -> Unit) = updater.reconcile { block(component) }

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

    internal fun ownerObserver(block: T.(SnapshotStateObserver?) -> Unit) = updater.reconcile {
        // Passes null when the node has no owner, so the block must accept a missing observer.
        block(component, owner?.observer)
    }
}
