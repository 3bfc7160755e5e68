package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Frame
import java.awt.Image
import java.awt.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.constants.WindowExtendedState

/**
 * Entry points here always throw UnsupportedOperationException; callers must not rely on them at
 * runtime.
 */
public fun application(
    exitProcessOnExit: Boolean = true,
    content: @Composable ApplicationScope.() -> Unit,
): Unit = throw UnsupportedOperationException()

public fun CoroutineScope.launchApplication(
    content: @Composable ApplicationScope.() -> Unit,
): Job = throw UnsupportedOperationException()

public suspend fun awaitApplication(
    content: @Composable ApplicationScope.() -> Unit
): Unit = throw UnsupportedOperationException()

/**
 * Static local: changing the provided window recomposes the whole subtree, not just readers.
 */
public val LocalProvidableWindow: ProvidableCompositionLocal<Window> = staticCompositionLocalOf<Window> {
    // Reading it outside ProvideContentLocals fails fast instead of returning a default window.
    error("No LocalWindow available")
}

/**
 * Read-only view of the same local, so consumers can read but not provide it.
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
    // Reads window.value here, so a new window in the State recomposes this provider and
    // re-provides both locals.
    CompositionLocalProvider(
        LocalProvidableWindow provides window.value,
        LocalContentComposeParent provides component,
        content = content
    )
}

@Composable
public fun ProvideWindowLocals(
    window: State<Window>,
    component: Component,
    content: @Composable () -> Unit
) {
    // Same locals as ProvideContentLocals; no extra window-level values are provided.
    ProvideContentLocals(window = window, component = component, content = content)
}

/**
 * Always throws UnsupportedOperationException, whatever the arguments.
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
): Unit = throw UnsupportedOperationException()

@Composable
public fun rememberDialogState(
    position: WindowPosition? = null,
    size: Dimension? = null,
): DialogState = throw UnsupportedOperationException()

@Composable
public fun WindowScope.GlassPane(
    content: @Composable () -> Unit
): Unit = throw UnsupportedOperationException()

@Composable
@SwingComposable
public fun WindowScope.MenuBar(
    content: @Composable () -> Unit
): Unit = throw UnsupportedOperationException()

/**
 * Always throws UnsupportedOperationException, whatever the arguments.
 */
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
): Unit = throw UnsupportedOperationException()

@Composable
public fun rememberWindowState(
    position: WindowPosition? = null,
    size: Dimension? = null,
    @WindowExtendedState extendedState: Int = Frame.NORMAL,
): WindowState = throw UnsupportedOperationException()
