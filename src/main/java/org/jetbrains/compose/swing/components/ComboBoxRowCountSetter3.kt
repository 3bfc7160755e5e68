/*
 * Sets how many rows a holder's combo box popup shows before it scrolls.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JComboBox
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal val ComboBoxRowCountSetter3 = fun SwingNodeHolder<*>.(value: Int) {
    (component as JComboBox<*>).maximumRowCount = value
}
