package org.jetbrains.compose.swing.components.text

import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Applies the echo character; null means use the field's default mask instead of showing plain
 * text.
 */
internal val PasswordFieldEchoCharSetter: (SwingNodeHolder<*>, Any?) -> Unit =
    { holder, newValue ->
        val component = holder.component
        val newEchoChar = newValue as Char?
        (component as DefaultMaskPasswordField).apply {
            // No echo character given: fall back to the field's default mask
            echoChar = newEchoChar ?: defaultEchoChar
        }
    }
