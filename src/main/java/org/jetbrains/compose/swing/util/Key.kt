package org.jetbrains.compose.swing.util

import javax.swing.JComponent

/** A typed key for a [JComponent] client property. */
internal class Key<T>(val name: String)

/**
 * The cast is unchecked: a value of another type under this key fails only where it is used.
 */
@Suppress("UNCHECKED_CAST")
internal operator fun <T> JComponent.get(key: Key<T>): T? = getClientProperty(key) as T?

/** Setting null clears the property. */
internal operator fun <T> JComponent.set(key: Key<T>, value: T?) = putClientProperty(key, value)
