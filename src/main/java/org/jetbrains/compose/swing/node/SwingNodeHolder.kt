package org.jetbrains.compose.swing.node

import androidx.compose.runtime.CompositionContext
import java.awt.Component
import java.util.Collections
import javax.swing.JComponent
import org.jetbrains.compose.swing.core.setCompositionContext
import org.jetbrains.compose.swing.modifier.releaseModifierState

/** Whether this node is attached to its host: it is neither awaiting attachment nor deactivated. */
internal val SwingNodeHolder<*>.attachedToHost: Boolean
    get() = !awaitingAttachment && !deactivated


/** How many children of this node are currently attached to their host, ahead of the child at [index]. */
internal fun SwingNodeHolder<*>.attachedSiblingsBefore(index: Int): Int = (0 until index).count { children[it].attachedToHost }

/** Removes [count] children starting at [index]: releases each one and drops it. */
internal inline fun SwingNodeHolder<*>.removeChildRun(index: Int, count: Int, release: (SwingNodeHolder<*>) -> Unit) {
    // Releases before clearing the range, since clearing drops the references that release needs;
    // count 0 releases nothing and clears an empty range.
    repeat(count) { release(children[index + it]) }
    children.subList(index, index + count).clear()
}

/**
 * Moves [count] children from [from] to [to] (see the positional overload). The list is updated first, then each
 * moved child is detached, and the ones attached to the host are placed back at their index among attached siblings.
 */
internal inline fun SwingNodeHolder<*>.moveChildRun(
    from: Int,
    to: Int,
    count: Int,
    detach: SwingNodeHolder<*>.() -> Unit,
    place: SwingNodeHolder<*>.(index: Int) -> Unit,
) {
    val target = moveChildRun(from, to, count)
    // Detaching all moved children before placing any keeps a later placement from finding a moved
    // sibling still at its old host position.
    for (i in target until target + count) children[i].detach()
    // Runs only after every moved child is detached, so the sibling count reflects the new order
    // and places each child at its index among attached siblings.
    for (i in target until target + count) children[i].let { if (it.attachedToHost) it.place(attachedSiblingsBefore(i)) }
}

/**
 * Pure positional shift of the [count] children at [from] towards [to]: the children between them rotate to fill
 * the gap. Returns the index at which the moved children now start.
 */
internal fun SwingNodeHolder<*>.moveChildRun(from: Int, to: Int, count: Int): Int {
    // A forward move lands at `to - count`, since `to` still counts the moved children themselves.
    val target = if (from > to) to else to - count
    // Rotate the span covering both positions so the moved children end up at [target, target + count).
    Collections.rotate(children.subList(minOf(from, target), maxOf(from + count, to)), if (from > to) count else -count)
    // For example, from 1, to 5, count 2 gives target 3, and the children at 3 and 4 shift back to
    // 1 and 2.
    return target
}

/**
 * A node of the Swing tree: the [component] it wraps and its child nodes, in composition order.
 */
public class SwingNodeHolder<T : Component> @PublishedApi internal constructor(
    public val component: T,
) {
    internal val children = ArrayList<SwingNodeHolder<*>>()

    /** The composition owner this node belongs to; set when the node is inserted. */
    internal var owner: SwingCompositionOwner? = null

    /** True until the node is inserted under its parent and given its owner. */
    internal var awaitingAttachment = true

    /** True while the node is kept aside for reuse and is not in its host. */
    internal var deactivated = false

    /** Runs once the node's children are in place, at the end of the update pass. */
    internal var childSettle: (() -> Unit)? = null

    /** Runs once when the node leaves the composition. */
    internal var releaseBlock: (() -> Unit)? = null

    internal var childPlacement: ChildPlacement = ChildPlacement.Indexed

    internal fun requireOwner(): SwingCompositionOwner =
        checkNotNull(owner) { "Node of $component is not attached to a composition" }

    internal fun attachedTo(owner: SwingCompositionOwner?) {
        this.owner = owner
        awaitingAttachment = false
    }

    @PublishedApi
    internal fun setChildPlacement(placement: ChildPlacement) {
        childPlacement = placement
    }

    @PublishedApi
    internal fun setOnRelease(onRelease: ((T) -> Unit)?) {
        releaseBlock = onRelease?.let { { it(component) } }
    }

    /** Stores [context] on the component, so compositions hosted below it find their parent. */
    internal fun hostSubcompositions(context: CompositionContext?) {
        (component as? JComponent)?.setCompositionContext(context)
    }

    /** Releases this node's subtree: children first, then this node's release block and modifiers. */
    internal fun release() {
        children.forEach { it.release() }
        releaseBlock?.invoke()
        releaseBlock = null
        releaseModifierState(component)
    }
}
