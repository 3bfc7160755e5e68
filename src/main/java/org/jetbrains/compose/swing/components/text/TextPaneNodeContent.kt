/*
 * Binds a text pane's string and its mirror state through declareText, then sets editability and
 * applies the modifier, in that order on every updater run.
 */
package org.jetbrains.compose.swing.components.text

import javax.swing.JTextPane
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class TextPaneNodeContent(
    val value: String,
    val mirror: MirrorState<String>,
    val editable: Boolean,
    val modifier: SwingModifier,
) : (SwingNodeUpdater<JTextPane>) -> Unit {

    override fun invoke(updater: SwingNodeUpdater<JTextPane>) {
        with(updater) {
            declareText(value, mirror)
            set(editable) { component.isEditable = it }
            applyModifier(modifier)
        }
    }
}
