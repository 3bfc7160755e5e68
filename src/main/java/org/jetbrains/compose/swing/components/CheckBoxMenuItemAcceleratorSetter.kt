/*
 * Sets the accelerator key stroke on the check-box menu item a holder wraps.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem
import javax.swing.KeyStroke
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * The cast throws ClassCastException for any other component.
 */
internal val CheckBoxMenuItemAcceleratorSetter = fun SwingNodeHolder<*>.(value: KeyStroke) {
    (component as JCheckBoxMenuItem).accelerator = value
}
