package org.jetbrains.compose.swing.components.desktop

import java.awt.Component
import java.awt.Container
import javax.swing.JDesktopPane
import org.jetbrains.compose.swing.node.SlotAttachment

/** Installs an internal frame on its desktop pane and shows it; uninstalling takes it off again. */
internal object InternalFrameAttachment : SlotAttachment {
    override fun install(host: Container, component: Component, index: Int): () -> Unit {
        // Any other host fails at once instead of holding a frame it cannot manage.
        val desktop = host as? JDesktopPane ?: error("An internal frame can only be placed in a JDesktopPane")
        desktop.add(component, index)
        // Internal frames start hidden, and one placed on a desktop is meant to be seen.
        component.isVisible = true
        // The undo removes the frame from the same desktop it was added to.
        return { desktop.remove(component) }
    }
}
