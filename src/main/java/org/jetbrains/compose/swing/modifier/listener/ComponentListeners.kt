/*
 * Public modifiers that keep AWT and Swing listeners registered on a component while their element
 * stays in its chain. Each pairs a listener with a ListenerRegistration holding its add and remove
 * calls, and passes both to listener, which attaches and detaches them as the chain is diffed.
 * Only the change listener is limited to JTabbedPane; it wraps the caller's block so the block
 * gets the typed pane.
 */
package org.jetbrains.compose.swing.modifier.listener

import java.awt.Component
import java.awt.event.ComponentListener
import java.awt.event.HierarchyListener
import java.beans.PropertyChangeListener
import javax.swing.JTabbedPane
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener
import kotlin.reflect.KClass
import org.jetbrains.compose.swing.modifier.SwingModifier

/**
 * Kept as shared values because ListenerElement compares registrations, and ListenerRegistration
 * has no equals of its own, so only the same instance matches.
 */
private val HIERARCHY = ListenerRegistration<Component, HierarchyListener>(
    addListener = { component, listener -> component.addHierarchyListener(listener) },
    removeListener = { component, listener -> component.removeHierarchyListener(listener) },
)

private val COMPONENT = ListenerRegistration<Component, ComponentListener>(
    addListener = { component, listener -> component.addComponentListener(listener) },
    removeListener = { component, listener -> component.removeComponentListener(listener) },
)

/**
 * Typed to JTabbedPane, so changeListener accepts only tabbed panes and their subclasses.
 */
private val CHANGE = ListenerRegistration<JTabbedPane, ChangeListener>(
    addListener = { pane, listener -> pane.addChangeListener(listener) },
    removeListener = { pane, listener -> pane.removeChangeListener(listener) },
)

/** Adds [listener] for the component's hierarchy changes. */
public fun SwingModifier.hierarchyListener(listener: HierarchyListener): SwingModifier =
    listener(Component::class, listener, HIERARCHY)

/** Adds [listener] for the component's moves, resizes and visibility changes. */
public fun SwingModifier.componentListener(listener: ComponentListener): SwingModifier =
    listener(Component::class, listener, COMPONENT)

/** Adds [listener] for changes of the component's property [name]. */
public fun SwingModifier.propertyChangeListener(name: String, listener: PropertyChangeListener): SwingModifier =
    listener(
        Component::class,
        listener,
        ListenerRegistration(
            addListener = { component, l -> component.addPropertyChangeListener(name, l) },
            removeListener = { component, l -> component.removePropertyChangeListener(name, l) },
        ),
    )

/**
 * A data class, so wrappers of the same block are equal and an unchanged callback keeps its
 * registered listener.
 */
private data class ChangeCallback<C : JTabbedPane>(val block: (C, ChangeEvent) -> Unit) : ChangeListener {
    // The event source is the pane the listener was added to, which was cast to the target type C
    // when the node was attached.
    @Suppress("UNCHECKED_CAST")
    override fun stateChanged(event: ChangeEvent) = block(event.source as C, event)
}

/** Calls [block] with the tabbed pane of type [C] whose selection changed. */
public fun <C : JTabbedPane> SwingModifier.changeListener(type: KClass<C>, block: (C, ChangeEvent) -> Unit): SwingModifier =
    listener(type, ChangeCallback(block), CHANGE)
