/*
 * Pushes one declared radio-button state into a JRadioButton node, and each invoke sets the label
 * through RadioButtonText, reconciles the selection and then applies the modifier.
 */
package org.jetbrains.compose.swing.components.button

import javax.swing.JRadioButton
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

private class RadioButtonNodeContent(
    private val text: String,
    private val selected: Boolean,
    private val mirror: MirrorState<Boolean>,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<JRadioButton>) -> Unit {

    override fun invoke(swingNode: SwingNodeUpdater<JRadioButton>): Unit = with(swingNode) {
        set(text, RadioButtonText)
        // declare gets the declared value, the MirrorState and the accessors for the button's live
        // selection.
        declare(selected, mirror, JRadioButton::isSelected, JRadioButton::setSelected)
        applyModifier(modifier)
    }
}
