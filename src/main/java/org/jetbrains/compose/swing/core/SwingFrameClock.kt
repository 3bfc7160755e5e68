package org.jetbrains.compose.swing.core

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Runnable
import org.jetbrains.compose.swing.util.DeferredAction

/**
 * Frame clock and dispatcher of the compositions of one application, both on the Event Dispatch
 * Thread. Work is run in one pass, [settleInPlace]: snapshot changes are sent, queued coroutine
 * tasks and frames run until none is left, and then the settlements owed for the event run, so a
 * controlled value settles inside the event that changed it.
 */
internal class SwingFrameClock : MonotonicFrameClock {
    /** The Recomposer this clock drives; set when the application starts it. */
    lateinit var recomposer: Recomposer

    /** Set while a settle is owed for the event being dispatched (see [EventDispatchHook]). */
    var settlementOwedForEvent = false

    /**
     * Coroutines can be dispatched from other threads, so tasks use a concurrent queue.
     */
    private val tasks = ConcurrentLinkedQueue<Runnable>()
    private val settlements = ArrayList<() -> Unit>()
    private val pass = DeferredAction { settleInPlace() }
    /**
     * A frame request schedules a pass, in which the frame is sent.
     */
    private val frames = BroadcastFrameClock { pass.schedule() }
    private var settling = false

    /** Runs the coroutines of this clock's compositions in its passes. */
    val dispatcher: CoroutineDispatcher = Dispatcher()

    private inner class Dispatcher : CoroutineDispatcher() {
        val clock get() = this@SwingFrameClock

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            tasks += block
            pass.schedule()
        }
    }

    /** This clock and its dispatcher, for a Recomposer and the coroutines that drive it. */
    val context: CoroutineContext get() = this + dispatcher

    override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R =
        frames.withFrameNanos(onFrame)

    /** Asks for a pass, e.g. after a snapshot write. */
    fun schedule() = pass.schedule()

    /** Runs [settle] at the end of the current event's pass. */
    fun oweSettlement(settle: () -> Unit) {
        settlements += settle
        settlementOwedForEvent = true
        pass.schedule()
    }

    companion object {
        /** The clock whose dispatcher runs [context], such as a composition's effect context. */
        fun of(context: CoroutineContext): SwingFrameClock = (context[ContinuationInterceptor] as Dispatcher).clock
    }

    fun settleInPlace() {
        checkEventDispatchThread()
        // Cleared first, even when the pass is deferred below.
        settlementOwedForEvent = false
        // A pass started from inside another one (a nested event loop) is left to a later turn.
        if (settling) return pass.schedule()
        settling = true
        try {
            // Bounded, so an effect that asks for a frame on every frame cannot hold the thread.
            var rounds = 0
            do {
                Snapshot.sendApplyNotifications()
                // Tasks queued by running tasks run in the same loop.
                while (true) tasks.poll()?.run() ?: break
                if (frames.hasAwaiters) frames.sendFrame(System.nanoTime())
            } while ((tasks.isNotEmpty() || frames.hasAwaiters) && ++rounds < 16)
            // Leftover work gets another pass instead of being dropped.
            if (tasks.isNotEmpty() || frames.hasAwaiters) pass.schedule()
            // Settlements run after tasks and frames; taken from the front, so one added while
            // running also runs, in order.
            while (settlements.isNotEmpty()) settlements.removeAt(0)()
        } finally {
            // Reset even when a task throws, or every later pass would be deferred.
            settling = false
        }
    }
}
