/*
 * Merges repeated schedule calls into one queued run of the action on the Swing event thread.
 */
package org.jetbrains.compose.swing.util

import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.SwingUtilities

internal class DeferredAction(
    private val action: () -> Unit
) {
    private val scheduled = AtomicBoolean(false)

    fun schedule() {
        if (scheduled.getAndSet(true)) return
        SwingUtilities.invokeLater {
            // Cleared before the action runs, so a schedule call made inside the action queues
            // another run.
            scheduled.set(false)
            action()
        }
    }
}
