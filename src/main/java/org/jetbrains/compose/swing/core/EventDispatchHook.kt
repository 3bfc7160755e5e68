package org.jetbrains.compose.swing.core

import java.awt.AWTEvent
import java.awt.Component
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import javax.swing.SwingUtilities
import org.jetbrains.annotations.VisibleForTesting

/**
 * Toolkit-level hook that drives Compose settlement after dispatched AWT events.
 *
 * Subscribing a [SwingFrameClock] registers it for its toolkit; the first subscriber of a toolkit
 * installs [EventDispatchHook] as an [AWTEventListener] on it, and the last one to leave removes it.
 *
 * On each matching event, every subscribed clock of the event source's toolkit that isn't already
 * marked gets [SwingFrameClock.settlementOwedForEvent] set, and a single
 * [SwingUtilities.invokeLater] task then calls [SwingFrameClock.settleInPlace] on those clocks
 * that are still marked.
 */
internal object EventDispatchHook : AWTEventListener {

    /** Focus, key, mouse, mouse-motion and input-method event masks. */
    private const val SETTLED_EVENTS = AWTEvent.FOCUS_EVENT_MASK or AWTEvent.KEY_EVENT_MASK or AWTEvent.MOUSE_EVENT_MASK or
        AWTEvent.MOUSE_MOTION_EVENT_MASK or AWTEvent.INPUT_METHOD_EVENT_MASK

    /**
     * Keyed by toolkit so each toolkit gets exactly one listener registration, however many clocks
     * subscribe.
     */
    private val subscribers = mutableMapOf<Toolkit, MutableSet<SwingFrameClock>>()

    fun subscribe(toolkit: Toolkit, clock: SwingFrameClock) {
        // The listener is added only inside getOrPut's creation branch, so a second clock on the
        // same toolkit never adds it twice.
        subscribers.getOrPut(toolkit) {
            toolkit.addAWTEventListener(this, SETTLED_EVENTS)
            mutableSetOf()
        }.add(clock)
    }

    fun unsubscribe(clock: SwingFrameClock) {
        // A clock not subscribed anywhere is a no-op, so unsubscribing twice is harmless.
        val entry = subscribers.entries.firstOrNull { clock in it.value } ?: return
        val toolkit = entry.key
        val set = entry.value
        set.remove(clock)
        // Removing the emptied entry keeps the map from holding the toolkit, and the next
        // subscriber re-installs the listener.
        if (set.isEmpty()) {
            subscribers.remove(toolkit)
            toolkit.removeAWTEventListener(this)
        }
    }

    /** Number of clocks currently subscribed for [toolkit]. For tests. */
    @VisibleForTesting
    fun subscriberCount(toolkit: Toolkit): Int = subscribers[toolkit]?.size ?: 0

    override fun eventDispatched(event: AWTEvent) {
        // Events whose source is not a Component have no toolkit to match and are ignored.
        val toolkit = when (val source = event.source) {
            is Component -> source.toolkit
            else -> null
        } ?: return

        // Clocks that already owe a settlement are skipped; their pending task covers this event.
        val targets = subscribers[toolkit]?.filterNot { it.settlementOwedForEvent } ?: emptyList()
        // Skipping here avoids posting an empty invokeLater task for events that every clock
        // already covers.
        if (targets.isEmpty()) return

        // Set the marker synchronously so a sibling event landing before the invokeLater
        // fires still coalesces (the second eventDispatched call filters these clocks out).
        targets.forEach { it.settlementOwedForEvent = true }

        // Defer the settlement to a later EDT task.
        SwingUtilities.invokeLater {
            for (clock in targets) {
                // The marker is rechecked because a clock may have settled, clearing it, between
                // this event and the deferred task.
                if (clock.settlementOwedForEvent) clock.settleInPlace()
            }
        }
    }
}
