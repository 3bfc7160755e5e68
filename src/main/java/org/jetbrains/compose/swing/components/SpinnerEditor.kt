package org.jetbrains.compose.swing.components

import javax.swing.JPanel
import javax.swing.JSpinner
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/** Shows [panel] as the spinner's editor while this element is in the chain. */
internal fun SwingModifier.spinnerEditor(panel: JPanel): SwingModifier =
    binding(JSpinner::class.java, panel, InstallEditor, RestoreEditor)

/**
 * The panel replaces whatever editor the spinner showed.
 */
private val InstallEditor: (JPanel, JSpinner) -> Unit = { panel, spinner -> spinner.editor = panel }

// Only a spinner still showing the panel gets a default editor back: a newer declaration may have replaced it already.
private val RestoreEditor: (JPanel, JSpinner) -> Unit = { panel, spinner ->
    if (spinner.editor === panel) {
        // A spinner that is not a SpinnerComponent gets a plain DefaultEditor back.
        spinner.editor = (spinner as? SpinnerComponent)?.defaultEditor() ?: JSpinner.DefaultEditor(spinner)
    }
}
