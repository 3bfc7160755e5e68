/*
 * Pushes a formatted text field's settings onto its Swing component each time the updater runs
 * this content. Columns, focus-lost behavior and formatter factory come first. The value and its
 * mirror state then go through declare with the field's getter and setter, followed by
 * editability, with the modifier applied last.
 */
package org.jetbrains.compose.swing.components.text

import javax.swing.JFormattedTextField
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

internal class FormattedTextFieldNodeContent(
    val columns: Int,
    val focusLostBehavior: Int,
    val formatterFactory: JFormattedTextField.AbstractFormatterFactory,
    val value: Any?,
    val mirror: MirrorState<Any?>,
    val editable: Boolean,
    val modifier: SwingModifier,
) : (SwingNodeUpdater<JFormattedTextField>) -> Unit {

    override fun invoke(updater: SwingNodeUpdater<JFormattedTextField>) {
        with(updater) {

            set(columns) { component.columns = it }
            set(focusLostBehavior) { component.focusLostBehavior = it }
            set(formatterFactory) { component.formatterFactory = it }

            // Runs after the formatter factory is set, so the value is formatted by the current
            // factory's formatters.
            declare(
                value = value,
                mirror = mirror,
                read = FormattedTextFieldValueGetter,
                write = FormattedTextFieldValueSetter,
            )

            set(editable) { component.isEditable = it }

            applyModifier(modifier)
        }
    }
}
