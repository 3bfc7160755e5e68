package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.snapshots.SnapshotStateObserver
import java.awt.Component
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.compose.swing.node.MirrorState

/**
 * Keeps [component] in step with snapshot state while attached: [show] runs at [start] and again on
 * the EDT after each change of the state it read. The sync is stored on the component under [key].
 */
internal class SelectionSync(
    private val component: JComponent,
    private val key: Any,
    private val show: () -> Unit,
) {
    /** True while [show] writes to the component, so its listeners do not write the state back. */
    var showing = false
        private set

    /**
     * Null while detached; refresh checks this so a late change does nothing.
     */
    private var removeListeners: (() -> Unit)? = null

    // Changes are applied on the EDT, whichever thread applied the snapshot.
    private val observer = SnapshotStateObserver { SwingUtilities.invokeLater(it) }

    // One instance, since the observer keeps its read records per callback.
    private val onChanged: (SelectionSync) -> Unit = { it.refresh() }

    /** Adds the component's listeners through [add], kept until [remove] at stop, and shows the state. */
    fun start(add: () -> Unit, remove: () -> Unit) {
        // Any earlier sync stored under the same key is stopped first, so its listeners are not
        // left on beside these.
        stop(component, key)
        component.putClientProperty(key, this)
        add()
        removeListeners = remove
        // The observer is started before the first refresh, so the reads of the first show are
        // recorded.
        observer.start()
        refresh()
    }

    private fun refresh() {
        // A change posted before the sync stopped finds it detached and leaves the component alone.
        if (removeListeners == null) return
        // State read during show is recorded; a change to it later calls refresh again.
        observer.observeReads(this, onChanged) {
            showing = true
            // The flag is reset even when show throws, so listeners do not stay muted.
            try {
                show()
            } finally {
                showing = false
            }
        }
    }

    private fun close() {
        // Listeners are removed before the observer stops, so no user change is written back after
        // detaching.
        removeListeners?.invoke()
        removeListeners = null
        observer.stop()
        observer.clear()
    }

    companion object {
        /** Stops the sync stored on [component] under [key], removing what its start added. */
        fun stop(component: JComponent, key: Any) {
            (component.getClientProperty(key) as? SelectionSync)?.close()
            // Cleared even when no sync was stored.
            component.putClientProperty(key, null)
        }
    }
}

/**
 * Inside a block whose receiver is the component, names it, as [org.jetbrains.compose.swing.node.SwingNodeUpdater]
 * does where the updater itself is not a receiver.
 */
internal val <T : Component> T.component: T get() = this

/**
 * Runs [change] as the program's: [mirror] is writing, and [listener], when it is among [registered],
 * is taken off meanwhile, so it does not take the change for a user's.
 */
internal fun <L : Any> quietly(
    mirror: MirrorState<*>,
    listener: L?,
    registered: Array<out L>?,
    remove: (L) -> Unit,
    add: (L) -> Unit,
    change: () -> Unit,
) {
    // Taken off only when it is currently registered, so one that was not added is never added
    // here.
    val off = listener?.takeIf { registered?.contains(it) == true }
    off?.let(remove)
    try {
        mirror.write(change)
    } finally {
        off?.let(add)
    }
}
