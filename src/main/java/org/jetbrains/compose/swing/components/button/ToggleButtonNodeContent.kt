/*
 * Pushes one declared toggle-button state into a JToggleButton node, and each invoke sets the
 * label through ToggleButtonText, handles the selection through declare, and then applies the
 * modifier.
 */
package org.jetbrains.compose.swing.components.button

import javax.swing.JToggleButton
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

private class ToggleButtonNodeContent(
    private val text: String,
    private val selected: Boolean,
    private val mirror: MirrorState<Boolean>,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<JToggleButton>) -> Unit {

    override fun invoke(swingNode: SwingNodeUpdater<JToggleButton>): Unit = with(swingNode) {
        set(text, ToggleButtonText)
        // Both the isSelected getter and the setSelected setter are passed, so declare can reach
        // the button's live selection in either direction.
        declare(selected, mirror, JToggleButton::isSelected, JToggleButton::setSelected)
        applyModifier(modifier)
    }
}
