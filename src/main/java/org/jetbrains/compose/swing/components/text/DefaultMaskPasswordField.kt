package org.jetbrains.compose.swing.components.text

import javax.swing.JPasswordField

/** A password field that keeps the echo character its look and feel installed, to fall back to. */
internal class DefaultMaskPasswordField(columns: Int) : JPasswordField(columns) {
    /** Read after the UI is installed by the constructor, so it is the look and feel's mask. */
    val defaultEchoChar: Char = echoChar
}
