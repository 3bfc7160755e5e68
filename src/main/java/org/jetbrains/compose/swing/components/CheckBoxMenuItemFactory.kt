/*
 * Turns a menu-item creator into a factory of node holders, so each new item is wrapped in its own
 * SwingNodeHolder.
 */
package org.jetbrains.compose.swing.components

import javax.swing.JCheckBoxMenuItem
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class CheckBoxMenuItemFactory(
    private val factory: () -> JCheckBoxMenuItem
) : () -> SwingNodeHolder<JCheckBoxMenuItem> {
    override fun invoke(): SwingNodeHolder<JCheckBoxMenuItem> {
        return SwingNodeHolder(factory())
    }
}
