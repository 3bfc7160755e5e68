package org.jetbrains.compose.swing

import androidx.compose.runtime.Composable
import java.awt.Component
import java.awt.Container
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.compose.swing.window.ApplicationScope
import org.jetbrains.compose.swing.window.launchApplication
import kotlin.test.fail

/** Runs [block] on the Event Dispatch Thread and returns its result. */
fun <T> onEdt(block: () -> T): T {
    // invokeAndWait would wrap a thrown exception in InvocationTargetException. Carrying it in a
    // Result rethrows the original here instead. This must not be called on the EDT itself, where
    // invokeAndWait throws.
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    // invokeAndWait returns only after block has run, so result is set.
    return result!!.getOrThrow()
}

/** Waits until [condition], read on the Event Dispatch Thread, holds. */
fun waitUntil(message: String = "condition", condition: () -> Boolean) {
    // Polls every 10 ms for up to 10 seconds, then fails naming message.
    val deadline = System.currentTimeMillis() + 10_000
    while (!onEdt(condition)) {
        if (System.currentTimeMillis() > deadline) fail("Timed out waiting for $message")
        Thread.sleep(10)
    }
}

/** Lets the passes that are queued now run. */
fun settle() = repeat(5) { onEdt { } }

/** An application running [content] until [close]. */
class TestApplication(content: @Composable ApplicationScope.() -> Unit) : AutoCloseable {
    /**
     * This is set when content first runs, so calling exit before then throws.
     */
    private lateinit var scope: ApplicationScope
    val job: Job = CoroutineScope(Job()).launchApplication {
        scope = this
        content()
    }

    fun exit() = onEdt { scope.exitApplication() }

    override fun close() {
        exit()
        // Waits at most 10 seconds, so an application that never ends fails with a timeout rather
        // than blocking the run.
        runBlocking { withTimeout(10_000) { job.join() } }
    }
}

/** Every component below [root], depth first. */
fun Component.descendants(): Sequence<Component> =
    sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.descendants() } ?: emptySequence())

inline fun <reified T : Component> Component.find(predicate: (T) -> Boolean = { true }): T =
    descendants().filterIsInstance<T>().first(predicate)

/** The window that is showing, once one is. */
fun showingWindow(): java.awt.Window {
    waitUntil("a window showing") { java.awt.Window.getWindows().any { it.isShowing } }
    return onEdt { java.awt.Window.getWindows().first { it.isShowing } }
}
