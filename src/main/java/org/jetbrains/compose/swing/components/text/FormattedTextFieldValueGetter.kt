package org.jetbrains.compose.swing.components.text

import javax.swing.JFormattedTextField

/** Reads the field's committed value object, the counterpart of [FormattedTextFieldValueSetter]. */
internal val FormattedTextFieldValueGetter: (JFormattedTextField) -> Any? = { it.value }
