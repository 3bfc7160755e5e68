/*
 * Unbound reference that reads a check-box menu item's selected state.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem

internal val CheckBoxMenuItemSelectedGetter = JCheckBoxMenuItem::isSelected
