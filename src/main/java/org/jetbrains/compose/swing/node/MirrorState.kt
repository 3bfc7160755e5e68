package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import java.awt.Component
import javax.swing.SwingUtilities

/**
 * A controlled property: the composition declares its value, Swing can change it, and the caller
 * decides. A change the user makes is [report]ed to the caller; once that event's recomposition
 * has run, the component shows what the caller declares then, so an ignored change is undone.
 */
public class MirrorState<V>(initial: V) {
    /**
     * Starts at initial, so the first redeclare still runs because shown is Unknown.
     */
    private var declared: V = initial

    /** The value last written to or read back from the component; [Unknown] before the first. */
    private var shown: Any? = Unknown

    /** Writes the declared value to the component, as the last settle did. */
    private var writeDeclared: ((V) -> Unit)? = null

    /**
     * Bumped on each observed change; subscribe reads it so subscribers recompose.
     */
    private val changes = mutableIntStateOf(0)

    internal var owner: SwingCompositionOwner? = null

    /** True while the mirror writes to the component, so listeners can tell it from a user change. */
    public var isWriting: Boolean = false
        private set

    /** Records the declared [value]; true when the component must be settled. */
    public fun redeclare(value: V): Boolean {
        // Due when the value changed or the component shows something else: with 5 declared and 7
        // shown after a user change, redeclaring 5 is still due.
        val due = value != declared || shown != value
        declared = value
        return due
    }

    /** Settles [component] to [value], writing it only where [read] shows otherwise. */
    @Suppress("UNCHECKED_CAST")
    public fun <C : Component> settleThrough(
        component: Component,
        value: V,
        read: (C) -> V,
        write: C.(V, V) -> Unit,
        onSettled: C.(V) -> Unit,
    ) {
        // Kept so a reported change can later rewrite the declared value through the same path.
        writeDeclared = { settleThrough(component, it, read, write, onSettled) }
        val target = component as C
        val current = read(target)
        // Set before the write, so change events fired by it match shown in observed and are not
        // counted.
        shown = value
        if (current != value) write { target.write(current, value) }
        // onSettled runs even when no write was needed.
        target.onSettled(value)
    }

    /** Settles to [declared] through [read] and [write]; the component may refuse the value. */
    public fun settle(declared: V, read: () -> V, write: (V) -> Unit) {
        this.declared = declared
        // Later rewrites read first and skip an equal value.
        writeDeclared = { if (read() != it) write { write(it) } }
        if (read() != declared) {
            // Recorded first, so the component's own change events during the write are not news.
            shown = declared
            write { write(declared) }
        }
        // Read back because the component may refuse the value: a component that clamps 150 to 100
        // leaves shown at 100.
        shown = read()
    }

    /** Writes a newly declared [value] with [write]. */
    public fun update(value: V, write: (V) -> Unit) {
        declared = value
        writeDeclared = { write { write(it) }; shown = it }
        // Skips the write when the component already shows the value.
        if (shown != value) {
            shown = value
            write { write(value) }
        }
    }

    /**
     * A user change to [value] inside a Swing event: [callback] gets it, and once the event's
     * recomposition has run, the component is brought back to the declared value if it differs.
     */
    public fun report(value: V, callback: (V) -> Unit) {
        // Recorded before the callback, so shown holds the user's value while the caller decides.
        observed(value)
        callback(value)
        // Rewrites only if the declared value still differs once recomposition has run; an
        // accepted change leaves nothing to do.
        val settle = { if (shown != declared) writeDeclared?.invoke(declared) }
        // A mirror that no node owns settles on the next turn, after the pass that the callback's
        // state change scheduled.
        owner?.clock?.oweSettlement(settle) ?: SwingUtilities.invokeLater(settle)
    }

    /** Records a value read back from the component; true when it changed. */
    public fun observed(value: V): Boolean {
        if (shown == value) return false
        shown = value
        changes.intValue++
        return true
    }

    /** Runs a programmatic change of the component with [isWriting] set. */
    public fun write(action: () -> Unit) {
        // The previous flag is restored, so a nested write keeps the outer one marked as writing.
        val wasWriting = isWriting
        isWriting = true
        try {
            action()
        } finally {
            isWriting = wasWriting
        }
    }

    /** The calling composition recomposes when the mirror observes a change. */
    @Composable
    public fun subscribe() {
        // Read only to register the dependency.
        changes.intValue
    }

    /**
     * Unequal to any value, so the first redeclare is always due.
     */
    private object Unknown
}
