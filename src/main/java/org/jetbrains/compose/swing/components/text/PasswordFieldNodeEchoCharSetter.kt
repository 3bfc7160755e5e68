package org.jetbrains.compose.swing.components.text

import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Applies the echo character; null falls back to the field's default mask character.
 */
internal val PasswordFieldNodeEchoCharSetter: (SwingNodeHolder<*>, Any?) -> Unit =
    { holder, newValue ->
        val component = holder.component
        val newEchoChar = newValue as Char?
        (component as DefaultMaskPasswordField).apply {
            // No echo character given: fall back to the field's default mask
            echoChar = newEchoChar ?: defaultEchoChar
        }
    }
