/*
 * Creates a new, unselected JCheckBoxMenuItem with no text on every call.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem

internal val CheckBoxMenuItemCreator: () -> JCheckBoxMenuItem = { JCheckBoxMenuItem() }
