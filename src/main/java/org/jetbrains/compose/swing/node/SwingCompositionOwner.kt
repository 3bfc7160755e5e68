package org.jetbrains.compose.swing.node

import androidx.compose.runtime.snapshots.SnapshotStateObserver
import java.awt.Container
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.compose.swing.core.SwingFrameClock

/**
 * What the nodes of one composition share: the [clock] that drives it, its [updateBatch] and the
 * [observer] of snapshot reads made by its components (started while the composition lives).
 */
internal class SwingCompositionOwner(val clock: SwingFrameClock) {
    val updateBatch = UpdateBatch()

    /**
     * Change notifications from the observer are posted to the event dispatch thread rather than
     * run on the thread that applied the snapshot. It is started here, so reads are tracked from
     * construction until dispose.
     */
    val observer = SnapshotStateObserver { SwingUtilities.invokeLater(it) }.apply { start() }

    fun dispose() {
        // Stopping ends apply notifications, and clearing drops the recorded reads, so no callback
        // fires after dispose.
        observer.stop()
        observer.clear()
    }
}

/**
 * One pass of changes: held nodes settle after their children are in place, and each changed
 * container is laid out and repainted once, at the end of the outermost pass.
 */
internal class UpdateBatch {
    private var depth = 0
    private val held = LinkedHashSet<SwingNodeHolder<*>>()
    private val changed = LinkedHashSet<Container>()

    fun begin() {
        depth++
    }

    fun holdForChildSettle(holder: SwingNodeHolder<*>) {
        held += holder
    }

    fun markChanged(container: Container) {
        changed += container
    }

    fun end(after: () -> Unit) {
        // Passes nest: only the end that matches the outermost begin flushes, so every begin needs
        // exactly one end.
        if (--depth > 0) return
        // Drained one at a time rather than iterated, so a childSettle that holds another holder
        // during the loop is settled in this same pass. A holder held twice settles once.
        while (held.isNotEmpty()) {
            val holder = held.first()
            held.remove(holder)
            holder.childSettle?.invoke()
        }
        for (container in changed) {
            // JComponent.revalidate marks the component invalid and queues validation. Plain AWT
            // containers have no revalidate, so they are validated in place.
            if (container is JComponent) container.revalidate() else container.validate()
            container.repaint()
        }
        changed.clear()
        // Runs once per outermost pass, after every held node has settled and layout and repaint
        // have been requested.
        after()
    }
}
