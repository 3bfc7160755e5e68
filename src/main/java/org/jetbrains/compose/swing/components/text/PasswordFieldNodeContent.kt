/*
 * Applies a password field's state through the updater in a fixed order. The column count goes
 * through an update callback that also revalidates. The echo character and editability go through
 * setters, and a null echo character restores the field's default mask. The character array and
 * its mirror go through declarePassword, and the modifier comes last.
 */
package org.jetbrains.compose.swing.components.text

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class PasswordFieldNodeContent(
    val columns: Int,
    val echoChar: Char?,
    val editable: Boolean,
    val value: CharArray,
    val mirror: MirrorState<CharArray>,
    val modifier: SwingModifier,
) : (SwingNodeUpdater<DefaultMaskPasswordField>) -> Unit {

    override fun invoke(updater: SwingNodeUpdater<DefaultMaskPasswordField>) {
        with(updater) {

            update(columns, PasswordFieldNodeColumnsUpdate)
            set(echoChar, PasswordFieldNodeEchoCharSetter)
            set(editable, PasswordFieldNodeEditableSetter)

            declarePassword(
                value,
                mirror,
            )

            applyModifier(modifier)
        }
    }
}
