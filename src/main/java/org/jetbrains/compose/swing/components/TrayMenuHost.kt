/*
 * Builds a fresh popup and composition each time the tray menu opens, and disposes that
 * composition when the popup hides. At most one popup is tracked in showing, and opening a new one
 * first hides the previous one.
 */
package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import javax.swing.JPopupMenu
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener
import org.jetbrains.compose.swing.core.hostContent
import org.jetbrains.compose.swing.node.MenuApplier

/**
 * Composes the tray menu into a popup, as a child of [parentContext], each time it is shown; the
 * composition is disposed when the popup hides.
 */
internal class TrayMenuHost(
    private val parentContext: CompositionContext,
    private val menuContent: @Composable () -> Unit,
) {
    private var showing: JPopupMenu? = null

    fun showMenu(x: Int, y: Int) {
        // Hiding the previous popup fires its willBecomeInvisible callback, which disposes its
        // composition before a new one is started.
        closeMenu()
        val popup = JPopupMenu()
        val registration = hostContent(popup, parentContext, ::MenuApplier, menuContent)
        popup.addPopupMenuListener(object : PopupMenuListener {
            override fun popupMenuWillBecomeVisible(e: PopupMenuEvent) = Unit
            override fun popupMenuCanceled(e: PopupMenuEvent) = Unit
            override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent) {
                popup.removePopupMenuListener(this)
                // Clears showing only while it still holds this popup, so a newer popup stays
                // tracked.
                if (showing === popup) showing = null
                registration.handle.dispose()
            }
        })
        showing = popup
        popup.showPopupAtCursor(x, y)
    }

    fun closeMenu() {
        showing?.isVisible = false
    }
}
