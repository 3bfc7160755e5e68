/*
 * Provides two checkbox composables over a Swing JCheckBox that differ in how a click reaches the
 * caller. The first passes the selection to onCheckedChange. The second takes a plain
 * ActionListener and feeds item events to the mirror. Both build a modifier chain, then hand text,
 * modifier, checked and one shared MirrorState to a private node function. That function creates
 * the JCheckBox and applies each value in its update block.
 */
package org.jetbrains.compose.swing.components.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.modifier.listener.itemListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.rememberMirrorState
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.ItemEvent
import javax.swing.JCheckBox

/**
 * A checkbox is represented by the [JCheckBox] component.
 */
@SwingComposable
@Composable
fun CheckBox(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: SwingModifier = SwingModifier,
) {
    // Built from the current checked value; this one instance is shared by the listener lambda and
    // the node.
    val mirror = rememberMirrorState(checked)

    // Reports the user's toggle so the caller decides the new checked state
    val onAction: JCheckBox.(ActionEvent) -> Unit =
        remember(mirror, onCheckedChange) {
            { mirror.report(isSelected, onCheckedChange) }
        }

    // The listener rides on the modifier, so it reaches the component through the node's
    // set(modifier) step.
    val outputModifier = modifier
        .actionListener<JCheckBox>(onAction)

    CheckBoxNode(
        text = text,
        modifier = outputModifier,
        checked = checked,
        mirror = mirror,
    )
}

@SwingComposable
@Composable
fun CheckBox(
    text: String,
    checked: Boolean,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier,
) {
    val mirror = rememberMirrorState(checked)

    // Keeps the mirror in step with the component's own selection state
    val onItemStateChange: JCheckBox.(ItemEvent) -> Unit =
        remember(mirror) {
            { mirror.observed(isSelected) }
        }

    // The caller's ActionListener is attached as given, with the item listener chained after it.
    val outputModifier = modifier
        .actionListener(actionListener)
        .itemListener<JCheckBox>(onItemStateChange)

    CheckBoxNode(
        text = text,
        modifier = outputModifier,
        checked = checked,
        mirror = mirror,
    )
}

@SwingComposable
@Composable
@Suppress("NOTHING_TO_INLINE")
private inline fun CheckBoxNode(
    text: String,
    modifier: SwingModifier,
    checked: Boolean,
    mirror: MirrorState<Boolean>,
) {
    // Remembered so the factory lambda keeps one identity across recompositions.
    val factory = remember { { JCheckBox() } }

    // The checked value is written only through mirror.update, never straight to isSelected.
    SwingNode(
        factory = factory,
        update = {
            set(text, JCheckBox::setText)
            set(modifier) { it.applyTo(this) }
            set(checked) { mirror.update(it) { isSelected = it } }
        },
    )
}
