package org.jetbrains.compose.swing.node

import java.awt.Component

/** A pending settle of a mirrored property, applied to the node's component. */
internal fun interface Settlement {
    /**
     * Receives the node's component; a settlement built by declare casts it to the declared
     * component type.
     */
    fun applyTo(component: Component)
}
