package org.jetbrains.compose.swing.components.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.ItemEvent
import javax.swing.JRadioButton
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.modifier.listener.itemListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.rememberMirrorState

/**
 * A two-state button that is selected or deselected and displays its state to the user.
 *
 * The selected state is mirrored between the [selected] parameter and the internal Swing component state,
 * so changes to `selected` from the outside will be reported back to Compose state.
 *
 * [onSelectedChange] is invoked when user interaction changes the selected state.
 */
@Composable
fun RadioButton(
    text: String,
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    modifier: SwingModifier = SwingModifier
) {
    // The mirror state is shared between the listener and the node update. Both sides then see the
    // same last known selection.
    val state = rememberMirrorState(selected)
    // Keyed on state and onSelectedChange, so a new callback gives a new listener instance and the
    // modifier changes; otherwise the old callback would stay attached.
    val selectionListener = remember(state, onSelectedChange) {
        { button: JRadioButton, _: ActionEvent -> state.report(button.isSelected, onSelectedChange) }
    }

    val newModifier = modifier
        .actionListener<JRadioButton>(selectionListener)

    // The selected value passes through state.update rather than straight to isSelected.
    return RadioButtonNode(text, newModifier, selected, state)
}

/**
 * A two-state button that is selected or deselected and displays its state to the user.
 *
 * The selected state is mirrored between the [selected] parameter and the internal Swing component state,
 * so changes to `selected` from the outside will be reported back to Compose state.
 * @param actionListener [ActionListener] that will be added to the underlying Swing component.
 */
@Composable
fun RadioButton(
    text: String,
    selected: Boolean,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier
) {
    val state = rememberMirrorState(selected)

    // With a caller-supplied ActionListener there is no change callback, so an item listener
    // records every selection change in state. This includes programmatic ones, unlike action
    // events.
    val newModifier = modifier
        .actionListener(actionListener)
        .itemListener<JRadioButton>(remember(state) {
            { button: JRadioButton, _: ItemEvent ->
                state.observed(button.isSelected)
            }
        })

    return RadioButtonNode(text, newModifier, selected, state)
}

/**
 * Marked inline so the remember calls inside share the caller's composition group. Each overload
 * therefore keeps its own remembered factory.
 */
@Composable
private inline fun RadioButtonNode(
    text: String,
    modifier: SwingModifier,
    selected: Boolean,
    state: MirrorState<Boolean>
) {
    // actual UI node; the factory is remembered so the same one is used across recompositions
    SwingNode<JRadioButton>(
        factory = remember { { JRadioButton() } },
        update = {
            set(text) { this.text = it }
            set(selected) { state.update(it) { value -> isSelected = value } }
            set(modifier) { it.applyTo(this) }
        },
    )
}
