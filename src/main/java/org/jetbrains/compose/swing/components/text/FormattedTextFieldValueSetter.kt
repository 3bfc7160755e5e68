/*
 * Writes a new value into a formatted text field through its value property.
 */
package org.jetbrains.compose.swing.components.text

import javax.swing.JFormattedTextField

internal val FormattedTextFieldValueSetter: (JFormattedTextField, Any?) -> Unit =
    { formatted, newValue -> formatted.value = newValue }
