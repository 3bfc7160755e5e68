/*
 * Connects frames and dialogs, and extra root-pane content, to the composition that declares them.
 * HostWindow uses two DisposableEffects keyed on the window: the first links the root pane to the
 * parent context, and the second hosts the content and installs the listeners and the close
 * behaviour. A SideEffect then pushes the declared size, position and visibility after each
 * recomposition. applyDecoration writes the properties that frames and dialogs share.
 * HostInRootPane composes content into a component installed in the root pane while the call stays
 * composed.
 */
package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Frame
import java.awt.Image
import java.awt.Point
import java.awt.Window
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JRootPane
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.WindowConstants
import org.jetbrains.compose.swing.core.KeepEnclosingApplicationAlive
import org.jetbrains.compose.swing.core.SwingFrameClock
import org.jetbrains.compose.swing.core.hostContent
import org.jetbrains.compose.swing.core.rememberLifecycleOwner
import org.jetbrains.compose.swing.core.setCompositionContext
import org.jetbrains.compose.swing.core.setSwingRecomposer
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Hosts [content] in [window] (a JFrame or JDialog) as a child of the calling composition, and
 * keeps its geometry and visibility as declared: [onGeometry] hears the user's moves, resizes and
 * state changes, and the close button calls [onCloseRequest] without closing the window itself.
 */
@Composable
internal fun <W> HostWindow(
    window: W,
    onCloseRequest: () -> Unit,
    visible: Boolean,
    position: WindowPosition?,
    size: Dimension?,
    onGeometry: (W) -> Unit,
    content: @Composable WindowScope.() -> Unit,
) where W : Window, W : RootPaneContainer {
    KeepEnclosingApplicationAlive()
    val parent = rememberCompositionContext()
    // The listeners below are made once per window, so they read these updated states to call the
    // lambdas of the latest recomposition rather than the first.
    val currentOnCloseRequest by rememberUpdatedState(onCloseRequest)
    val currentOnGeometry by rememberUpdatedState(onGeometry)
    val currentContent by rememberUpdatedState(content)
    // The window's components, composed or not, find the enclosing composition as their parent.
    DisposableEffect(window) {
        // Effects run in order, so the parent context is set before the next effect hosts the
        // content; the returned disposer is what undoes it when the window changes or leaves.
        window.rootPane.setCompositionContext(parent)
        ContentParentDisposer(window.rootPane)
    }
    DisposableEffect(window) {
        window.setSwingRecomposer(SwingFrameClock.of(parent.effectCoroutineContext))
        val contentPane = window.contentPane as JComponent
        val scope = object : WindowScope {
            override val window: Window get() = window
        }
        val windowState = mutableStateOf<Window>(window)
        val registration = hostContent(contentPane, parent) {
            ProvideWindowLocals(windowState, contentPane) {
                CompositionLocalProvider(LocalLifecycleOwner provides rememberLifecycleOwner(window)) {
                    scope.currentContent()
                }
            }
        }
        val geometryListener = object : ComponentAdapter() {
            override fun componentMoved(e: ComponentEvent) = currentOnGeometry(window)
            override fun componentResized(e: ComponentEvent) = currentOnGeometry(window)
        }
        val windowListener = object : WindowAdapter() {
            // The close button only calls onCloseRequest; whether the window goes is left to the
            // caller.
            override fun windowClosing(e: WindowEvent) = currentOnCloseRequest()
            override fun windowStateChanged(e: WindowEvent) = currentOnGeometry(window)
        }
        // Both JFrame and JDialog hide themselves on close by default, which would bypass the
        // declared visibility.
        when (window) {
            is JFrame -> window.defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
            is JDialog -> window.defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
        }
        window.addComponentListener(geometryListener)
        window.addWindowListener(windowListener)
        // The same adapter is added as a WindowStateListener too, because windowStateChanged is
        // delivered only to state listeners; maximising or minimising then reaches onGeometry.
        window.addWindowStateListener(windowListener)
        CompositionOwnedWindowDisposer(
            removeExtras = {
                window.removeWindowStateListener(windowListener)
                window.setSwingRecomposer(null)
            },
            window = window,
            handle = registration.handle,
            geometryListener = geometryListener,
            windowListener = windowListener,
            disposeWindow = window::dispose,
        )
    }
    SideEffect {
        if (size != null) {
            if (window.size != size) window.size = size
        } else if (!window.isDisplayable) {
            // A null size packs only while the window is not displayable. Since pack makes it
            // displayable, it packs once before first showing, and later user resizes are kept.
            window.pack()
        }
        if (position != null) {
            val location = Point(position.x, position.y)
            if (window.location != location) window.location = location
        } else if (!window.isDisplayable) {
            // Location by platform is likewise requested only before the window becomes
            // displayable.
            window.isLocationByPlatform = true
        }
        if (window.isVisible != visible) {
            // A modal dialog's setVisible(true) runs a nested event loop until it closes, so it is
            // shown on a later turn instead of inside the recomposition that declared it.
            if (visible && (window as? Dialog)?.isModal == true) {
                SwingUtilities.invokeLater { window.isVisible = true }
            } else {
                window.isVisible = visible
            }
        }
    }
}

/** Applies the properties that frames and dialogs share; decoration changes only while hidden. */
internal fun Window.applyDecoration(
    title: String,
    resizable: Boolean,
    alwaysOnTop: Boolean,
    iconImage: Image?,
    minimumSize: Dimension?,
    undecorated: Boolean,
) {
    if (isAlwaysOnTop != alwaysOnTop) isAlwaysOnTop = alwaysOnTop
    // Compared by identity with the sole icon. A window with no icons or several gives null, so a
    // null iconImage is then skipped, while any image replaces the whole list.
    if (iconImages.singleOrNull() !== iconImage) setIconImage(iconImage)
    // Writes a non-null minimum, or null to reset one set earlier; when neither holds, the default
    // is left alone.
    if (minimumSize != null || isMinimumSizeSet) this.minimumSize = minimumSize
    // Frame and Dialog are handled apart because title, resizable and undecorated belong to each
    // of them, not to Window.
    when (this) {
        is Frame -> {
            this.title = title
            isResizable = resizable
            if (isUndecorated != undecorated) {
                // setUndecorated throws on a displayable frame or dialog, so the window is
                // disposed, and hidden, first.
                if (isDisplayable) dispose()
                isUndecorated = undecorated
            }
        }
        is Dialog -> {
            this.title = title
            isResizable = resizable
            if (isUndecorated != undecorated) {
                if (isDisplayable) dispose()
                isUndecorated = undecorated
            }
        }
    }
}

/**
 * Composes [content] into a component that [create] makes and [install] puts in the window's root
 * pane (the function it returns takes it out again), while this call stays in the composition.
 */
@Composable
internal fun <C : JComponent> WindowScope.HostInRootPane(
    content: @Composable () -> Unit,
    applier: (SwingNodeHolder<JComponent>) -> Applier<SwingNodeHolder<*>>,
    create: () -> C,
    install: (JRootPane, C) -> () -> Unit,
) {
    val parent = rememberCompositionContext()
    val currentContent by rememberUpdatedState(content)
    DisposableEffect(window) {
        val rootPane = (window as RootPaneContainer).rootPane
        val host = create()
        // Installed before the content is hosted, so the composition starts with its host already
        // in the root pane.
        val uninstall = install(rootPane, host)
        val registration = hostContent(host, parent, applier) { currentContent() }
        rootPane.revalidate()
        onDispose {
            // Teardown runs in reverse of setup: composition first, then the host comes out, then
            // the root pane is laid out and repainted so the freed area is redrawn.
            registration.handle.dispose()
            uninstall()
            rootPane.revalidate()
            rootPane.repaint()
        }
    }
}
