/*
 * Follows the text area's pattern for a JTextField: configure applies columns, the text with its
 * mirror, editability and then the modifier.
 */
package org.jetbrains.compose.swing.components.text

import javax.swing.JTextField
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class TextFieldNodeContent(
    private val columns: Int,
    private val value: String,
    private val mirror: MirrorState<String>,
    private val editable: Boolean,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<JTextField>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTextField>) {
        updater.configure()
    }

    fun SwingNodeUpdater<JTextField>.configure() {
        // Each call takes the value plus a lambda that writes it to component.
        update(columns) { component.columns = it }
        declareText(value, mirror)
        set(editable) { component.isEditable = it }
        applyModifier(modifier)
    }
}
