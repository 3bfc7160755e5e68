/*
 * Sets a password field's column count from any Number, then revalidates so the layout picks up
 * the new width.
 */
package org.jetbrains.compose.swing.components.text

import org.jetbrains.compose.swing.node.SwingNodeHolder

internal val PasswordFieldNodeColumnsUpdate: (SwingNodeHolder<*>, Any?) -> Unit =
    { holder, newValue ->
        val component = holder.component
        val newColumns = (newValue as Number).toInt()
        (component as DefaultMaskPasswordField).apply {
            setColumns(newColumns)
            revalidate()
        }
    }
