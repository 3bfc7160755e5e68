package org.jetbrains.compose.swing.modifier

import androidx.compose.runtime.Stable
import java.awt.Component

/**
 * A modifier for Swing components: an ordered, composable chain of [NodeElement]s that
 * configure LAFs, Swing-specific properties, and behavior on the underlying [Component].
 *
 * Constructed by chaining calls with [then]. Conditionals are written in normal Kotlin.
 *
 * Each element owns a [Node] that holds its state and is attached to the component. As the
 * modifier chain changes, the applier diffs the "new" elements against the previous set by key:
 * a reusable node receives the new element via [NodeElement.update]; otherwise the obsolete sibling
 * is detached and a new one created via [NodeElement.create] and attached.
 */
@Stable
interface SwingModifier {
    /**
     * Accumulates an operation from the first element to the last.
     */
    fun <R> foldIn(
        initial: R,
        operation: (R, NodeElement<*, *>) -> R,
    ): R

    /**
     * Creates a new modifier that combines [this] with [other]. When the result is applied,
     * the elements of [this], and then the elements of [other] (outermost to innermost),
     * are added to the list of elements to be attached or updated.
     */
    infix fun then(other: SwingModifier): SwingModifier =
        if (other === Companion) this else CombinedSwingModifier(this, other)

    /**
     * Applies this chain to [component], diffed against the chain last applied to it.
     */
    fun applyTo(component: Component): Unit = applyModifierTo(component, this)

    /**
     * Per-instance state attached to a [NodeElement] and attached to a [Component].
     */
    open class Node<T : Component> {
        // Null while the node is detached; component throws in that state.
        internal var attachedComponent: T? = null

        /**
         * The component this node is attached to. Throws if the node is detached.
         */
        val component: T
            get() = checkNotNull(attachedComponent) { "Node is not attached" }

        /**
         * Called when this node is attached to a component.
         */
        open fun onAttach() = Unit

        /**
         * Called when this node is detached.
         */
        open fun onDetach() = Unit
    }

    /**
     * Base type for an element in a modifier chain. Each element creates a [Node] via [create]
     * and configures it via [update].
     *
     * See [SwingModifier] for the reconciliation behavior.
     */
    abstract class NodeElement<T : Component, N : Node<T>> : SwingModifier {
        /**
         * The type of the target component this modifier element can be applied to.
         */
        abstract val targetType: Class<T>

        /**
         * The key used to identify this element across modifier chain changes.
         *
         * By default, the key is the class of the element.
         */
        open val key: Any get() = javaClass

        /**
         * Creates the [Node] for this element when it is attached for the first time.
         * Not called when the node is reused across modifier-chain changes, in which case
         * only [update] runs.
         */
        abstract fun create(): N

        /**
         * Called when this element should update [node]. Mutate the node's state here.
         * Do not store [node] or reference it after this method returns: the node can be
         * reused with another element.
         *
         * If running this is expensive, you can implement [equals] so that an equal element
         * takes over the node without this function being called.
         */
        abstract fun update(node: N)

        /**
         * By default, an element equal to the one currently bound to a [Node] takes over that node
         * without [update] being called. Write [equals] such that equal elements always produce
         * the same modifications.
         */
        abstract override fun equals(other: Any?): Boolean

        /**
         * Must agree with equals, since equal elements take over a node without update running.
         */
        abstract override fun hashCode(): Int

        /**
         * Whether several occurrences of this element may appear in one chain; additive elements
         * are kept in chain order instead of being keyed by [key].
         */
        open val additive: Boolean get() = false

        /**
         * Whether [next] may take over [node] without [update] being called. Defaults to equality.
         */
        internal open fun adopt(node: N, next: NodeElement<*, *>): Boolean = this == next

        /**
         * A single element is a chain of one, so folding applies the operation to it exactly once.
         */
        final override fun <R> foldIn(initial: R, operation: (R, NodeElement<*, *>) -> R): R =
            operation(initial, this)
    }

    /**
     * The empty modifier: folding returns initial unchanged, and then returns other, so
     * SwingModifier then x is x itself with no wrapper.
     */
    companion object : SwingModifier {
        override fun <R> foldIn(initial: R, operation: (R, NodeElement<*, *>) -> R): R = initial
        /**
         * Also covers then(Companion), which returns Companion, matching the check in the default
         * then.
         */
        override fun then(other: SwingModifier): SwingModifier = other
    }
}

/**
 * Checks that [element] fits [target] and lets it update [node].
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Component, N : SwingModifier.Node<T>> refreshElement(
    element: SwingModifier.NodeElement<*, *>,
    target: Component,
    node: N
) {
    // Fails before update runs, so a node is never updated for a component of the wrong type; the
    // message names the element and the required type.
    check(element.targetType.isInstance(target)) {
        "${element::class.simpleName} can only be applied to ${element.targetType.name}"
    }
    (element as SwingModifier.NodeElement<T, N>).update(node)
}
