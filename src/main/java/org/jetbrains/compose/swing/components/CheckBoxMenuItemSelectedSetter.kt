/*
 * Unbound reference that sets a check-box menu item's selected state.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem

internal val CheckBoxMenuItemSelectedSetter = JCheckBoxMenuItem::setSelected
