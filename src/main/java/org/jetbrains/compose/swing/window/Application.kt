package org.jetbrains.compose.swing.window

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.Snapshot
import java.awt.Toolkit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.jetbrains.compose.swing.core.ApplicationKeepAlive
import org.jetbrains.compose.swing.core.EventDispatchHook
import org.jetbrains.compose.swing.core.LocalApplicationKeepAlive
import org.jetbrains.compose.swing.core.SwingFrameClock

/** The receiver of an application's content. */
public interface ApplicationScope {
    /** Removes the application's content, which closes its windows and ends the application. */
    public fun exitApplication()
}

/**
 * Runs [content] in a composition driven by [clock] until nothing in it keeps the application
 * alive (see `KeepEnclosingApplicationAlive`).
 */
internal suspend fun runApplication(clock: SwingFrameClock, content: @Composable ApplicationScope.() -> Unit) =
    coroutineScope {
        // The recomposer lives in this scope, so cancelling runApplication also stops
        // recomposition.
        val recomposer = Recomposer(coroutineContext)
        // The clock gets its recomposer before any write observer or event hook can schedule a
        // frame.
        clock.recomposer = recomposer
        val keepAlive = ApplicationKeepAlive()
        val open = mutableStateOf(true)
        val scope = object : ApplicationScope {
            override fun exitApplication() {
                open.value = false
            }
        }
        // Writes made anywhere (listeners, effects) are sent as apply notifications in the next pass.
        val writes = Snapshot.registerGlobalWriteObserver { clock.schedule() }
        // Unsubscribed in the finally block, on every exit path.
        EventDispatchHook.subscribe(Toolkit.getDefaultToolkit(), clock)
        launch { recomposer.runRecomposeAndApplyChanges() }
        val composition = Composition(ApplicationApplier(), recomposer)
        try {
            composition.setContent {
                CompositionLocalProvider(LocalApplicationKeepAlive provides keepAlive) {
                    // Setting open to false empties the content. That disposes the windows whose
                    // keep-alives hold the count up, and the wait below then ends.
                    if (open.value) scope.content()
                }
            }
            // The flow's first value is read at once, so a count still zero at this point ends the
            // application immediately.
            snapshotFlow { keepAlive.count.intValue > 0 }.first { !it }
        } finally {
            // The composition is disposed first, so its effects' disposers run and close windows
            // before the recomposer, write observer and event hook are shut down.
            composition.dispose()
            recomposer.close()
            writes.dispose()
            EventDispatchHook.unsubscribe(clock)
        }
    }

/** The application's own composition holds no nodes: windows and trays are created by effects. */
private class ApplicationApplier : AbstractApplier<Unit>(Unit) {
    /**
     * The nodes are all Unit, so every tree operation does nothing.
     */
    override fun insertTopDown(index: Int, instance: Unit) = Unit
    override fun insertBottomUp(index: Int, instance: Unit) = Unit
    override fun remove(index: Int, count: Int) = Unit
    override fun move(from: Int, to: Int, count: Int) = Unit
    override fun onClear() = Unit
}
