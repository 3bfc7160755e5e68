package org.jetbrains.compose.swing.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

import java.awt.Component
import java.awt.Frame
import java.awt.Window

import javax.swing.JComponent

import org.jetbrains.compose.swing.annotations.InternalSwingUiApi
import org.jetbrains.compose.swing.util.Key
import org.jetbrains.compose.swing.util.get
import org.jetbrains.compose.swing.util.set

private val LIFECYCLE_OWNER_KEY = Key<LifecycleOwner>("org.jetbrains.compose.swing.lifecycleOwner")
private const val PLACE_CHANGE_FLAGS = 3L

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
