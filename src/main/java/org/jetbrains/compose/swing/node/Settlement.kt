package org.jetbrains.compose.swing.node

import java.awt.Component

/** A pending settle of a mirrored property, applied to the node's component. */
public fun interface Settlement {
    public fun applyTo(component: Component)
}
