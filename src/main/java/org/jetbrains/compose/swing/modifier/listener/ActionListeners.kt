package org.jetbrains.compose.swing.modifier.listener

import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import javax.swing.AbstractButton
import kotlin.reflect.KClass
import org.jetbrains.compose.swing.modifier.SwingModifier

/**
 * One shared registration, since registrations compare by identity and equal listener elements
 * must match.
 */
private val ACTION = ListenerRegistration<AbstractButton, ActionListener>(
    addListener = { button, listener -> button.addActionListener(listener) },
    removeListener = { button, listener -> button.removeActionListener(listener) },
)

private val ITEM = ListenerRegistration<AbstractButton, ItemListener>(
    addListener = { button, listener -> button.addItemListener(listener) },
    removeListener = { button, listener -> button.removeItemListener(listener) },
)

/** Equal for the same [block], so an unchanged callback keeps its registered listener. */
private data class ActionCallback<C : AbstractButton>(val block: (C, ActionEvent) -> Unit) : ActionListener {
    // The cast is erased; the listener is added only to a component that passed the target type
    // check, so the source is that component.
    @Suppress("UNCHECKED_CAST")
    override fun actionPerformed(event: ActionEvent) = block(event.source as C, event)
}

/**
 * The block's result is discarded, so expression-bodied lambdas of any type are accepted.
 */
private data class ItemCallback<C : AbstractButton>(val block: (C, ItemEvent) -> Any?) : ItemListener {
    @Suppress("UNCHECKED_CAST")
    override fun itemStateChanged(event: ItemEvent) {
        block(event.source as C, event)
    }
}

/** Adds [listener] to the button. */
public fun SwingModifier.actionListener(listener: ActionListener): SwingModifier =
    listener(AbstractButton::class, listener, ACTION)

/** Calls [listener] on the button's action events. */
public fun SwingModifier.actionListener(listener: (ActionEvent) -> Unit): SwingModifier =
    actionListener(AbstractButton::class) { _, event -> listener(event) }

/** Calls [block] with the button of type [C] that fired the action. */
public fun <C : AbstractButton> SwingModifier.actionListener(type: KClass<C>, block: (C, ActionEvent) -> Unit): SwingModifier =
    listener(type, ActionCallback(block), ACTION)

/**
 * A receiver lambda passes as (C, ActionEvent); a lambda instance that differs from the last one
 * swaps the registered listener.
 */
public inline fun <reified C : AbstractButton> SwingModifier.actionListener(noinline block: C.(ActionEvent) -> Unit): SwingModifier =
    actionListener(C::class, block)

/** Calls [block] with the button of type [C] whose item state changed; its result is ignored. */
public fun <C : AbstractButton> SwingModifier.itemListener(type: KClass<C>, block: (C, ItemEvent) -> Any?): SwingModifier =
    listener(type, ItemCallback(block), ITEM)

/**
 * The result of the receiver lambda is ignored, as with the KClass overload.
 */
public inline fun <reified C : AbstractButton> SwingModifier.itemListener(noinline block: C.(ItemEvent) -> Any?): SwingModifier =
    itemListener(C::class, block)
