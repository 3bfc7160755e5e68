package org.jetbrains.compose.swing.core

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionContext
import java.awt.Component
import java.awt.Window
import java.util.WeakHashMap
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.DisposableHandle
import org.jetbrains.compose.swing.node.SwingApplier
import org.jetbrains.compose.swing.node.SwingCompositionOwner
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** The content compositions hosted in components, by host. */
private val contentRegistrations = WeakHashMap<Component, ContentCompositionRegistration>()

/** The clock of each window's application, by window. */
private val windowClocks = WeakHashMap<Window, SwingFrameClock>()

/**
 * Composes [content] into [host] as a child of [parent], through the applier that [applier] makes
 * for the host's root node ([SwingApplier] by default). Disposing the handle disposes the
 * composition; the registration follows the host's place.
 */
internal fun hostContent(
    host: JComponent,
    parent: CompositionContext,
    applier: (SwingNodeHolder<JComponent>) -> Applier<SwingNodeHolder<*>> = ::SwingApplier,
    content: @Composable () -> Unit,
): ContentCompositionRegistration {
    checkEventDispatchThread()
    // The parent's effect context must be run by a SwingFrameClock dispatcher, or the cast in of
    // fails.
    val owner = SwingCompositionOwner(SwingFrameClock.of(parent.effectCoroutineContext))
    val root = SwingNodeHolder<JComponent>(host).apply { attachedTo(owner) }
    val composition = Composition(applier(root), parent)
    // Late-initialized so the handle and place callback can refer to the registration they belong
    // to.
    lateinit var registration: ContentCompositionRegistration
    // The entry is removed only while it is still this registration, so a later hosting in the
    // same host keeps its own.
    registration = ContentCompositionRegistration(
        handle = {
            if (contentRegistrations[host] === registration) contentRegistrations.remove(host)
            host.removeHierarchyListener(registration)
            composition.dispose()
            owner.dispose()
        },
        onPlaceChanged = { registration.context = host.parent?.findParentCompositionContext() ?: parent },
    )
    // The given parent serves until the host moves.
    registration.context = parent
    contentRegistrations[host] = registration
    // The hierarchy listener lets the context follow the host's place.
    host.addHierarchyListener(registration)
    composition.setContent(content)
    return registration
}

/** The enclosing context of the content composition hosted in [component], if any. */
internal fun contentCompositionContextOrNull(component: Component): CompositionContext? =
    contentRegistrations[component]?.context

/** Disposes every content composition hosted in this window's component tree. */
internal fun Window.disposeContentCompositionsIn() {
    // Copied into a list first, because each dispose removes entries from the map being read.
    contentRegistrations.entries
        .filter { (host, _) -> host === this || SwingUtilities.isDescendingFrom(host, this) }
        .forEach { (_, registration) -> registration.handle.dispose() }
}

/** Records the clock, and so the recomposer, driving this window's compositions. */
internal fun Window.setSwingRecomposer(clock: SwingFrameClock?) {
    // Null clears the window's entry.
    if (clock == null) windowClocks.remove(this) else windowClocks[this] = clock
}

/** The clock whose [SwingFrameClock.recomposer] drives this window's compositions. */
internal fun Window.swingRecomposerOrNull(): SwingFrameClock? = windowClocks[this]
