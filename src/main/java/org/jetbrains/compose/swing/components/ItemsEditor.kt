package org.jetbrains.compose.swing.components

import javax.swing.JSpinner

/**
 * Shows the current item of a [ListSpinnerModel] in a read-only field: items need not parse back from text, so they
 * change only through the arrows and keys.
 */
internal class ItemsEditor(spinner: JSpinner) : JSpinner.DefaultEditor(spinner)
