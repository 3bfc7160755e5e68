/*
 * Runs a Compose application on Swing, and hosts composed content in JFrame and JDialog windows
 * and in a root pane's glass pane or menu bar. application blocks on awaitApplication, which
 * launches the application with a SwingFrameClock's context and joins it. Window and Dialog each
 * keep one Swing window across recompositions and push decoration settings in a SideEffect after
 * each applied recomposition. They write geometry reported through onGeometry back into their
 * state objects. GlassPane and MenuBar install a component into the root pane and return a lambda
 * that undoes the change.
 */
package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Frame
import java.awt.Image
import java.awt.Window
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JMenuBar
import javax.swing.JPanel
import javax.swing.OverlayLayout
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.constants.WindowExtendedState
import org.jetbrains.compose.swing.core.SwingFrameClock
import org.jetbrains.compose.swing.node.MenuApplier
import org.jetbrains.compose.swing.node.SwingApplier

/**
 * Runs [content] on the Event Dispatch Thread until the application exits (see [ApplicationScope]),
 * then returns, or ends the process when [exitProcessOnExit].
 */
public fun application(
    exitProcessOnExit: Boolean = true,
    content: @Composable ApplicationScope.() -> Unit,
): Unit {
    // Blocks the calling thread until the application job ends, and rethrows its failure.
    runBlocking { awaitApplication(content) }
    // Reached only after a normal return, so a failure propagates instead of exiting with status
    // 0.
    if (exitProcessOnExit) exitProcess(0)
}

public fun CoroutineScope.launchApplication(
    content: @Composable ApplicationScope.() -> Unit,
): Job {
    // The launched job's context includes the clock's context, so runApplication runs under this
    // clock.
    val clock = SwingFrameClock()
    return launch(clock.context) { runApplication(clock, content) }
}

/**
 * coroutineScope waits for the job and propagates its failure to the caller.
 */
public suspend fun awaitApplication(
    content: @Composable ApplicationScope.() -> Unit
): Unit = coroutineScope { launchApplication(content).join() }

/**
 * Static local: a new value recomposes the whole provided subtree, and reading it outside a
 * provider throws.
 */
public val LocalProvidableWindow: ProvidableCompositionLocal<Window> = staticCompositionLocalOf<Window> {
    error("No LocalWindow available")
}

/**
 * Read-only view of the same local, so callers can read the window but not provide it.
 */
public val LocalWindow: CompositionLocal<Window> = LocalProvidableWindow

private val LocalContentComposeParent = staticCompositionLocalOf<Component> {
    error("No LocalContentComposeParent available")
}

// Exposes the current window and the Swing component hosting the content to the composition.
@Composable
public fun ProvideContentLocals(
    window: State<Window>,
    component: Component,
    content: @Composable () -> Unit
) {
    // window.value is read during composition, so replacing the window in the state recomposes
    // this provider.
    CompositionLocalProvider(
        LocalProvidableWindow provides window.value,
        LocalContentComposeParent provides component,
        content = content
    )
}

/**
 * Delegates unchanged, so both names provide the same two locals.
 */
@Composable
public fun ProvideWindowLocals(
    window: State<Window>,
    component: Component,
    content: @Composable () -> Unit
) {
    ProvideContentLocals(window = window, component = component, content = content)
}

/**
 * A dialog showing [content]; closing it calls [onCloseRequest]. A modal dialog is shown on a
 * later turn, so it does not block the recomposition that shows it.
 */
@Composable
public fun Dialog(
    onCloseRequest: () -> Unit,
    state: DialogState = rememberDialogState(),
    owner: Window? = null,
    title: String = "Untitled",
    modality: Dialog.ModalityType = Dialog.ModalityType.MODELESS,
    visible: Boolean = true,
    resizable: Boolean = true,
    alwaysOnTop: Boolean = false,
    iconImage: Image? = null,
    minimumSize: Dimension? = null,
    undecorated: Boolean = false,
    content: @Composable WindowScope.() -> Unit,
): Unit {
    // Keyed on owner, so a new owner builds a new JDialog, because a dialog's owner is fixed when
    // it is constructed.
    val dialog = remember(owner) { JDialog(owner) }
    SideEffect {
        dialog.applyDecoration(title, resizable, alwaysOnTop, iconImage, minimumSize, undecorated)
        // Modality is applied only while hidden, so a change made while the dialog is shown waits
        // for a later side effect.
        if (!dialog.isVisible) dialog.modalityType = modality
    }
    HostWindow(dialog, onCloseRequest, visible, state.position, state.size, onGeometry = {
        state.position = WindowPosition(it.x, it.y)
        state.size = it.size
    }, content)
}

/**
 * No remember keys, so the arguments only seed the first state and later values are ignored.
 */
@Composable
public fun rememberDialogState(
    position: WindowPosition? = null,
    size: Dimension? = null,
): DialogState = remember { DialogState(position, size) }

/** Composes [content] over the window, in its glass pane, while this call stays in the composition. */
@Composable
public fun WindowScope.GlassPane(
    content: @Composable () -> Unit
): Unit = HostInRootPane(content, ::SwingApplier, create = { transparentOverlayPanel() }) { rootPane, pane ->
    val previous = rootPane.glassPane
    // The old pane is captured first so the returned lambda can restore it.
    rootPane.glassPane = pane
    // Shown explicitly, since glass panes are hidden by default.
    pane.isVisible = true
    ({ rootPane.glassPane = previous })
}

/** A menu bar on the window whose [content] composes its menus. */
@Composable
@SwingComposable
public fun WindowScope.MenuBar(
    content: @Composable () -> Unit
): Unit = HostInRootPane(content, ::MenuApplier, create = { JMenuBar() }) { rootPane, bar ->
    rootPane.jMenuBar = bar
    ({ rootPane.jMenuBar = null })
}

/** A frame showing [content]; closing it calls [onCloseRequest]. */
@Composable
public fun Window(
    onCloseRequest: () -> Unit,
    state: WindowState = rememberWindowState(),
    title: String = "Untitled",
    visible: Boolean = true,
    resizable: Boolean = true,
    alwaysOnTop: Boolean = false,
    iconImage: Image? = null,
    minimumSize: Dimension? = null,
    undecorated: Boolean = false,
    content: @Composable WindowScope.() -> Unit,
): Unit {
    // Created once and kept across recompositions.
    val frame = remember { JFrame() }
    val extendedState = state.extendedState
    SideEffect {
        frame.applyDecoration(title, resizable, alwaysOnTop, iconImage, minimumSize, undecorated)
        // Compared first so an unchanged value, such as NORMAL against NORMAL, is not written
        // again.
        if (frame.extendedState != extendedState) frame.extendedState = extendedState
    }
    // Unlike Dialog, also copies the reported extended state, so a maximize reported by the host
    // updates state.
    HostWindow(frame, onCloseRequest, visible, state.position, state.size, onGeometry = {
        state.position = WindowPosition(it.x, it.y)
        state.size = it.size
        state.extendedState = it.extendedState
    }, content)
}

@Composable
public fun rememberWindowState(
    position: WindowPosition? = null,
    size: Dimension? = null,
    @WindowExtendedState extendedState: Int = Frame.NORMAL,
): WindowState = remember { WindowState(position, size, extendedState) }

/** A see-through panel whose children all cover it, one over another. */
private fun transparentOverlayPanel() = JPanel().apply {
    // Not opaque, so the content under the glass pane shows wherever the children do not paint.
    isOpaque = false
    // OverlayLayout stacks every child over the same area instead of placing them side by side.
    layout = OverlayLayout(this)
}
