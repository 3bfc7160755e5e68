/*
 * Writes a string as the label text of the check-box menu item a holder wraps.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal val CheckBoxMenuItemTextSetter = fun SwingNodeHolder<*>.(value: String) {
    (component as JCheckBoxMenuItem).text = value
}
