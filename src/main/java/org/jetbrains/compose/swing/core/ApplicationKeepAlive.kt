package org.jetbrains.compose.swing.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/** How many things in an application's content keep it running. */
internal class ApplicationKeepAlive {
    val count = mutableIntStateOf(0)
}

internal val LocalApplicationKeepAlive = staticCompositionLocalOf<ApplicationKeepAlive?> { null }

/** Keeps the enclosing application running while this call stays in the composition. */
@Composable
internal fun KeepEnclosingApplicationAlive() {
    // Outside an application no keep-alive is provided, and the call does nothing.
    val keepAlive = LocalApplicationKeepAlive.current ?: return
    DisposableEffect(keepAlive) {
        // Each call counts once and takes itself off on dispose, so the count equals the live
        // callers.
        keepAlive.count.intValue++
        onDispose { keepAlive.count.intValue-- }
    }
}

/** Reports a failure thrown by a caller's callback to the thread's handler, without rethrowing it. */
internal fun reportCallerFailure(failure: Throwable) {
    val thread = Thread.currentThread()
    // A thread without its own handler returns its thread group, which reports the failure.
    thread.uncaughtExceptionHandler.uncaughtException(thread, failure)
}
