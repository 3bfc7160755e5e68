@file:JvmMultifileClass
@file:JvmName("NodeKt")

package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.remember
import java.awt.Component
import org.jetbrains.compose.swing.annotations.SwingComposable

private val Undeclared: Any = Any()

/**
 * A [MirrorState] created once and remembered by the composition that declares it.
 */
@Composable
public fun <V> rememberMirrorState(initial: V): MirrorState<V> =
    remember { MirrorState(initial) }

/**
 * Declare a mirrored property whose writer takes only the declared value.
 *
 * When the mirror reports the value as due, a [Settlement] is deposited that
 * settles the host through [mirror] using [read], [write] and [onSettled].
 */
public fun <C : Component, V> SwingNodeUpdater<C>.declare(
    value: V,
    mirror: MirrorState<V>,
    read: (C) -> V,
    write: (C, V) -> Unit,
    onSettled: C.(V) -> Unit = {},
) {
    // The single-value writer drops the current value that settleThrough passes and receives only
    // the written one.
    applyMirror(mirror)
    // The token lambda runs only when the value is due, so a Settlement is built only for
    // compositions that need to settle the host. When the value is not due, null is deposited and
    // the settle block is skipped.
    settleWhenDue(
        due = mirror.redeclare(value),
        token = {
            Settlement { component ->
                mirror.settleThrough(component, value, read, { _, written -> write(this, written) }, onSettled)
            }
        },
    ) { settlement -> settlement.applyTo(this) }
}

/**
 * Declare a mirrored property whose writer takes two values.
 * Otherwise identical to the single-value [declare].
 */
public fun <C : Component, V> SwingNodeUpdater<C>.declare(
    value: V,
    mirror: MirrorState<V>,
    read: (C) -> V,
    write: (C, V, V) -> Unit,
    onSettled: C.(V) -> Unit = {},
) {
    applyMirror(mirror)
    // redeclare records the value on every update; when it is not due, null is deposited and no
    // settle runs. The writer gets the value read before the write and the new one: moving from 3
    // to 5, it receives (3, 5).
    settleWhenDue(
        due = mirror.redeclare(value),
        token = {
            Settlement { component ->
                mirror.settleThrough(component, value, read, write, onSettled)
            }
        },
    ) { settlement -> settlement.applyTo(this) }
}

/**
 * Deposit a value produced by [token] when [due] holds, or `null` otherwise.
 * When the deposited value is applied and is not `null`, [settle] runs on the
 * component with it.
 */
public inline fun <C : Component, D> SwingNodeUpdater<C>.settleWhenDue(
    due: Boolean,
    token: () -> D,
    crossinline settle: C.(D) -> Unit,
) {
    set(if (due) token() else null) { pending ->
        if (pending != null) settle(pending)
    }
}

/**
 * Embed a Swing component in the composition tree.
 *
 * The component is created by [factory] when the node is inserted and is kept
 * while the node stays in the tree.
 *
 * @param factory creates the component; the holder factory is remembered per [factory].
 * @param update per-component derivations, applied on every composition of the node.
 * @param onRelease stored on the node holder.
 * @param childPlacement how child nodes associate with the component (see [ChildPlacement]).
 */
@Composable
@SwingComposable
public inline fun <reified T : Component> SwingNode(
    noinline factory: () -> T,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit = {},
    noinline onRelease: ((T) -> Unit)? = null,
    childPlacement: ChildPlacement = ChildPlacement.Indexed,
) {
    // Keyed on the factory instance, so a new lambda gives a new holder factory. ComposeNode calls
    // it only when the node is inserted, so an existing component is not recreated.
    val factoryRef = remember(factory) {
        { SwingNodeHolder(factory()) }
    }

    // Child placement is set before the caller's update runs, and onRelease is set after it. Each
    // set block runs only on insertion or when its value changes.
    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        factory = factoryRef,
        update = {
            set(childPlacement) { setChildPlacement(it) }
            SwingNodeUpdater(this).update()
            set(onRelease) { setOnRelease(it) }
        },
    )
}

/** Content-composing overload of [SwingNode]. */
@Composable
@SwingComposable
public inline fun <reified T : Component> SwingNode(
    noinline factory: () -> T,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit = {},
    noinline onRelease: ((T) -> Unit)? = null,
    childPlacement: ChildPlacement = ChildPlacement.Indexed,
    content: @Composable () -> Unit,
) {
    // Same keying as the overload without content: the holder factory changes with the factory
    // instance, and it is used only on insertion.
    val factoryRef = remember(factory) {
        { SwingNodeHolder(factory()) }
    }

    // As in the overload without content, child placement is set before the caller's update and
    // onRelease after it; each runs on insertion or when its value changes.
    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        factory = factoryRef,
        update = {
            set(childPlacement) { setChildPlacement(it) }
            SwingNodeUpdater(this).update()
            set(onRelease) { setOnRelease(it) }
        },
        content = content,
    )
}
