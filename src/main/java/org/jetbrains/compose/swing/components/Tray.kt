@file:JvmName("ComponentsKt")
@file:JvmMultifileClass

package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import org.jetbrains.compose.swing.core.KeepEnclosingApplicationAlive
import java.awt.Image
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.ActionListener
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JPopupMenu
import javax.swing.JWindow
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener

/**
 * System tray composable.
 *
 * Displays a tray icon in system task bar.
 *
 * @param image system tray icon
 * @param onAction called when tray icon is clicked (left mouse click)
 * @param tooltip optional tooltip text that is displayed when hovered
 * @param imageAutoSize whether the image should be auto size, disabled by default.
 *                      Please refer to Java documentation for `TrayIcon` for details.
 * @param menu this composable is used to compose tray menu: it is displayed when mouse right-clicked
 *             on the tray icon.
 */
@Composable
public fun Tray(
    image: Image,
    onAction: () -> Unit,
    tooltip: String? = null,
    imageAutoSize: Boolean = false,
    menu: @Composable () -> Unit = {},
) {
    // When unsupported, only a warning is printed once on entering the composition and nothing
    // else is registered.
    if (!SystemTray.isSupported()) {
        DisposableEffect(Unit) {
            System.err.println(
                "The system tray is not supported on the current platform; the Tray icon is not " +
                "shown. Check java.awt.SystemTray.isSupported() before relying on it."
            )
            onDispose {}
        }
        return
    }

    KeepEnclosingApplicationAlive()

    // Read through the updated state so the listeners registered once below always call the latest
    // lambda without being re-added.
    val currentOnAction by rememberUpdatedState(onAction)
    val currentMenu by rememberUpdatedState(menu)

    val parentContext = rememberCompositionContext()
    // Created once per composition; the menu reads currentMenu, so new menu content is picked up
    // without rebuilding the host.
    val menuHost = remember { TrayMenuHost(parentContext, menuContent = { currentMenu() }) }

    val trayIcon = remember {
        TrayIcon(image)
    }
    // Runs after every successful recomposition; each property is written only when it differs, to
    // avoid redundant updates of the native tray icon.
    SideEffect {
        if (trayIcon.image != image) {
            trayIcon.image = image
        }

        if (trayIcon.toolTip != tooltip) {
            trayIcon.toolTip = tooltip
        }

        if (trayIcon.isImageAutoSize != imageAutoSize) {
            trayIcon.isImageAutoSize = imageAutoSize
        }
    }
    // Keyed on Unit so the icon is added to the tray once and removed only when Tray leaves the
    // composition.
    DisposableEffect(Unit) {
        val actionListener = ActionListener {
            currentOnAction()
        }

        // Opens the tray menu on the platform's popup trigger (press or release, depending on the OS)
        val mouseListener = object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) = showMenuIfPopupTrigger(e)

            override fun mouseReleased(e: MouseEvent) = showMenuIfPopupTrigger(e)

            private fun showMenuIfPopupTrigger(e: MouseEvent) {
                if (e.isPopupTrigger) {
                    menuHost.showMenu(e.xOnScreen, e.yOnScreen)
                }
            }
        }

        trayIcon.addActionListener(actionListener)
        trayIcon.addMouseListener(mouseListener)

        val systemTray = SystemTray.getSystemTray()
        systemTray.add(trayIcon)

        onDispose {
            // Close the menu before removing the icon so no popup stays open for an icon that is
            // gone.
            menuHost.closeMenu()
            systemTray.remove(trayIcon)
            trayIcon.removeActionListener(actionListener)
            trayIcon.removeMouseListener(mouseListener)
        }
    }
}

/**
 * Shows the popup at the given screen coordinates, using a temporary window as its invoker;
 * the window is disposed once the popup is hidden.
 */
internal fun JPopupMenu.showPopupAtCursor(x: Int, y: Int) {
    // A JPopupMenu needs a showing invoker component; the tray icon is not one, so a window at the
    // cursor stands in.
    val window = JWindow()
    window.setLocation(x, y)
    window.isVisible = true

    // Registered before show so hiding, by selection or cancel, always disposes the temporary
    // window.
    doOnHiddenOnce {
        window.dispose()
    }

    show(window, 0, 0)
}

private fun JPopupMenu.doOnHiddenOnce(
    action: () -> Unit
) {
    this.addPopupMenuListener(object : PopupMenuListener {
        override fun popupMenuWillBecomeVisible(e: PopupMenuEvent) {}

        override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent) {
            // Removes itself first, so the action runs at most once per registration.
            this@doOnHiddenOnce.removePopupMenuListener(this)
            action()
        }

        override fun popupMenuCanceled(e: PopupMenuEvent) {}
    })
}
