/*
 * Pushes one declared check-box state into a JCheckBox node, and each invoke sets the label,
 * reconciles the selection and then applies the modifier, in that order.
 */
package org.jetbrains.compose.swing.components.button

import javax.swing.JCheckBox
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

private class CheckBoxNodeContent(
    private val text: String,
    private val checked: Boolean,
    private val mirror: MirrorState<Boolean>,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<JCheckBox>) -> Unit {

    override fun invoke(swingNode: SwingNodeUpdater<JCheckBox>): Unit = with(swingNode) {
        set(text, CheckBoxText)
        // The declared value, the MirrorState and both selection accessors go to declare together.
        declare(checked, mirror, JCheckBox::isSelected, JCheckBox::setSelected)
        applyModifier(modifier)
    }
}
