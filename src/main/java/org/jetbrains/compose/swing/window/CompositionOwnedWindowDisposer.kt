package org.jetbrains.compose.swing.window

import androidx.compose.runtime.DisposableEffectResult
import java.awt.Window
import java.awt.event.ComponentListener
import java.awt.event.WindowListener
import kotlinx.coroutines.DisposableHandle
import org.jetbrains.compose.swing.core.disposeContentCompositionsIn

internal class CompositionOwnedWindowDisposer(
    private val removeExtras: () -> Unit,
    private val peer: Window,
    private val handle: DisposableHandle,
    private val geometryListener: ComponentListener,
    private val windowListener: WindowListener,
    private val disposePeer: () -> Unit,
): DisposableEffectResult {
    /**
     * Order matters: content compositions are torn down and listeners removed before the peer
     * itself is disposed.
     */
    override fun dispose() {
        removeExtras()
        // Runs before handle.dispose() and before the peer goes away, so compositions still see a
        // live window while they dispose.
        peer.disposeContentCompositionsIn()
        handle.dispose()
        peer.removeComponentListener(geometryListener)
        peer.removeWindowListener(windowListener)
        // Last step, after every listener is detached, so no geometry or window event reaches this
        // owner during peer disposal.
        disposePeer()
    }
}
