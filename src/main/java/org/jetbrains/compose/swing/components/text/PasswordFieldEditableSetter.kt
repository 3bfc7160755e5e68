/*
 * Copies a Boolean onto a password field's editable flag; a non-Boolean value fails the cast.
 */
package org.jetbrains.compose.swing.components.text

import org.jetbrains.compose.swing.node.SwingNodeHolder

internal val PasswordFieldEditableSetter: (SwingNodeHolder<*>, Any?) -> Unit =
    { holder, newValue ->
        val component = holder.component
        val newEditable = newValue as Boolean
        (component as DefaultMaskPasswordField).apply {
            isEditable = newEditable
        }
    }
