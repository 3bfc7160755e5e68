package org.jetbrains.compose.swing.core

import androidx.compose.runtime.CompositionContext
import java.awt.Component
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.compose.swing.util.Key
import org.jetbrains.compose.swing.util.get
import org.jetbrains.compose.swing.util.set

/** Key used to stash a [CompositionContext] on a [javax.swing.JComponent]'s client properties. */
internal val COMPOSITION_KEY = Key<CompositionContext>("org.jetbrains.compose.swing.composition")

/** Walks up the `getParent()` chain from `this`. Returns the first [CompositionContext] found or null. */
internal fun Component.findParentCompositionContext(): CompositionContext? {
    // The walk includes this component itself, so a context set on it directly wins over any
    // ancestor's.
    var current: Component? = this
    while (current != null) {
        // The start component is passed so that its own child-composition content is skipped; only
        // ancestors contribute content contexts.
        val here = compositionContextHere(current, this)
        if (here != null) return here
        current = current.parent
    }
    // Null when no component up to the root carries a context, including a detached component with
    // no parent.
    return null
}

/** The context owned by [here], if any: its own client property, then a child composition's content. */
private fun compositionContextHere(here: Component, walkStartedAt: Component): CompositionContext? =
    (here as? JComponent)?.get(COMPOSITION_KEY)
        ?: here.takeIf { it !== walkStartedAt }?.let { contentCompositionContextOrNull(it) }

/** Stash [context] on this component's client properties. */
internal fun JComponent.setCompositionContext(context: CompositionContext?) {
    set(COMPOSITION_KEY, context)
}

/** Crash if [SwingUtilities.isEventDispatchThread] is false. */
internal fun checkEventDispatchThread() {
    // Client properties and the subscriber map are unsynchronized, so every caller must be on the
    // EDT.
    check(SwingUtilities.isEventDispatchThread()) {
        "Compose-Swing must be used on the Event Dispatch Thread, but was called on " +
                "'${Thread.currentThread().name}'. Wrap the call in SwingUtilities.invokeLater { }."
    }
}
