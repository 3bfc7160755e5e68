/*
 * Applies spinner settings to a JSpinner in a fixed order: the model first, then an editor built
 * from an EditorDeclaration, then the modifier, and finally the caller's own update block.
 */
package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.SpinnerModel
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class SpinnerNodeUpdate(
    private val model: SpinnerModel,
    private val format: String,
    private val editor: (@Composable () -> Unit)?,
    private val editorPanel: JPanel?,
    private val modifier: SwingModifier,
    private val updateBlock: (SwingNodeUpdater<JSpinner>) -> Unit
) : (SwingNodeUpdater<JSpinner>) -> Unit {
    override fun invoke(update: SwingNodeUpdater<JSpinner>) = with(update) {
        set(model) { component.model = it }
        set(EditorDeclaration(model, format, editor != null)) {
            component.editor = it.createEditor(component)
        }
        // With an editor panel, the modifier is extended through spinnerEditor; without one, the
        // plain modifier is used.
        applyModifier(editorPanel?.let {
            modifier.spinnerEditor(it)
        } ?: modifier)
        // Runs last, so the caller's settings follow the built-in ones.
        updateBlock(update)
    }
}
