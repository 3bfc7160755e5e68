package org.jetbrains.compose.swing.window

import androidx.compose.runtime.DisposableEffectResult
import java.awt.Window
import java.awt.event.ComponentListener
import java.awt.event.WindowListener
import kotlinx.coroutines.DisposableHandle
import org.jetbrains.compose.swing.core.disposeContentCompositionsIn

internal class CompositionOwnedWindowDisposer(
    private val removeExtras: () -> Unit,
    private val window: Window,
    private val handle: DisposableHandle,
    private val geometryListener: ComponentListener,
    private val windowListener: WindowListener,
    private val disposeWindow: () -> Unit,
): DisposableEffectResult {
    /**
     * Order matters: content compositions are torn down and listeners removed before the window
     * itself is disposed.
     */
    override fun dispose() {
        removeExtras()
        // Runs before handle.dispose() and before the window goes away, so compositions still see a
        // live window while they dispose.
        window.disposeContentCompositionsIn()
        handle.dispose()
        window.removeComponentListener(geometryListener)
        window.removeWindowListener(windowListener)
        // Last step, after every listener is detached, so no geometry or window event reaches this
        // owner during window disposal.
        disposeWindow()
    }
}
