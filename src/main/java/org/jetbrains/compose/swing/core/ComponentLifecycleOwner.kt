package org.jetbrains.compose.swing.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.compose.LocalLifecycleOwner

import java.awt.Component
import java.awt.Frame
import java.awt.Window
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent

import javax.swing.JComponent
import javax.swing.SwingUtilities

import org.jetbrains.compose.swing.annotations.InternalSwingUiApi
import org.jetbrains.compose.swing.util.Key
import org.jetbrains.compose.swing.util.get
import org.jetbrains.compose.swing.util.set

private val LIFECYCLE_OWNER_KEY = Key<LifecycleOwner>("org.jetbrains.compose.swing.lifecycleOwner")
private const val PLACE_CHANGE_FLAGS = (HierarchyEvent.PARENT_CHANGED or HierarchyEvent.DISPLAYABILITY_CHANGED).toLong()

@Composable
fun rememberLifecycleOwner(component: Component): LifecycleOwner {
    // Keyed on the component, so a new component gets a new resolution while recompositions keep
    // the same one.
    val resolution = remember(component) { LifecycleOwnerResolution(component) }
    return resolution.owner
}

/**
 * Publishes the current [LocalLifecycleOwner] on [component] while it stays in the composition,
 * so Swing code below it can find it via [findLifecycleOwner].
 */
@Composable
fun PublishLifecycleOwner(component: Component) {
    val owner = LocalLifecycleOwner.current
    // Keyed on both component and owner, so changing either clears the old entry before the new
    // one is published.
    DisposableEffect(component, owner) {
        // Only a JComponent can hold the key; for any other Component this publishes nothing.
        val jComponent = component as? JComponent
        jComponent?.setLifecycleOwner(owner)
        // Clears the entry on dispose so the component stops reporting an owner once it leaves the
        // composition.
        onDispose { jComponent?.setLifecycleOwner(null) }
    }
}

@InternalSwingUiApi
fun JComponent.setLifecycleOwner(owner: LifecycleOwner?) {
    this[LIFECYCLE_OWNER_KEY] = owner
}

@InternalSwingUiApi
fun Component.findLifecycleOwner(): LifecycleOwner? {
    // Walks up the parent chain and returns the nearest published owner, or null if none is found
    // up to the root.
    var current: Component? = this
    while (current != null) {
        (current as? JComponent)?.get(LIFECYCLE_OWNER_KEY)?.let { return it }
        current = current.parent
    }
    return null
}

/**
 * Only a Frame can be iconified; any other Window always reports false.
 */
internal val Window.isMinimized: Boolean
    get() = (this as? Frame)?.let { (it.extendedState and Frame.ICONIFIED) != 0 } ?: false

/**
 * The [owner] of [component]: the one published on it or an ancestor, else this resolution, whose
 * lifecycle follows the component's window. Resolved again when the component changes place.
 */
internal class LifecycleOwnerResolution(private val component: Component) : LifecycleOwner, RememberObserver {
    // Unsafe: the registry is driven from the EDT, which is not the main dispatcher it would check.
    private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.CREATED }

    override val lifecycle: Lifecycle get() = registry

    /** Snapshot state, so a composition that read it recomposes when the component is resolved again. */
    var owner: LifecycleOwner by mutableStateOf(component.findLifecycleOwner() ?: this)
        private set

    private var window: Window? = null

    private val windowListener = object : WindowAdapter() {
        override fun windowIconified(event: WindowEvent) = follow()

        override fun windowDeiconified(event: WindowEvent) = follow()

        override fun windowClosed(event: WindowEvent) = destroy()
    }

    // Showing changes arrive here too, so the lifecycle follows the window being shown or hidden.
    private val hierarchyListener = HierarchyListener { event ->
        if ((event.changeFlags and PLACE_CHANGE_FLAGS) != 0L) resolve() else follow()
    }

    override fun onRemembered() {
        component.addHierarchyListener(hierarchyListener)
        resolve()
    }

    override fun onForgotten() = destroy()

    override fun onAbandoned() = destroy()

    private fun resolve() {
        val next = component as? Window ?: SwingUtilities.getWindowAncestor(component)
        if (next !== window) {
            window?.removeWindowListener(windowListener)
            next?.addWindowListener(windowListener)
            window = next
        }
        owner = component.findLifecycleOwner() ?: this
        follow()
    }

    private fun follow() {
        if (registry.currentState == Lifecycle.State.DESTROYED) return
        val shown = window?.let { component.isShowing && !it.isMinimized } ?: false
        registry.currentState = if (shown) Lifecycle.State.RESUMED else Lifecycle.State.CREATED
    }

    private fun destroy() {
        component.removeHierarchyListener(hierarchyListener)
        window?.removeWindowListener(windowListener)
        window = null
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
