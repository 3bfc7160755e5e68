package org.jetbrains.compose.swing.components.text

import javax.swing.JPasswordField
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/** Declares the field's password through [mirror]. */
internal fun <C : JPasswordField> SwingNodeUpdater<C>.declarePassword(
    value: CharArray,
    mirror: MirrorState<CharArray>,
) = declare(value, mirror, { it.password }, { field, password ->
    // Arrays compare by identity, so the contents are compared to leave an equal password and its caret alone.
    if (!field.password.contentEquals(password)) field.text = String(password)
})
