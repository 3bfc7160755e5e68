package org.jetbrains.compose.swing.core

import androidx.compose.runtime.CompositionContext
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import kotlinx.coroutines.DisposableHandle

/** A content binding's handle and mutable slots; reports parent changes through [onPlaceChanged]. */
internal class ContentCompositionRegistration(
    val handle: DisposableHandle,
    private val onPlaceChanged: () -> Unit
) : HierarchyListener {
    /** The enclosing [CompositionContext], or null if none is set. */
    var context: CompositionContext? = null

    /**
     * Fires for every hierarchy change; only a parent change can alter the enclosing composition
     * context.
     */
    override fun hierarchyChanged(event: HierarchyEvent) {
        // The flags are a long bitmask, so the int constant is widened before masking.
        if ((event.changeFlags and HierarchyEvent.PARENT_CHANGED.toLong()) != 0L) onPlaceChanged()
    }
}
