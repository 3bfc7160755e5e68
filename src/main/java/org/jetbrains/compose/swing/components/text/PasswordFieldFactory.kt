/*
 * Builds a new password field with the given column count on every call.
 */
package org.jetbrains.compose.swing.components.text

internal class PasswordFieldFactory(val columns: Int) : () -> DefaultMaskPasswordField {
    override fun invoke(): DefaultMaskPasswordField = DefaultMaskPasswordField(columns)
}
