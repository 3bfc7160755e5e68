package org.jetbrains.compose.swing.components.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.ItemEvent
import javax.swing.JToggleButton
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.modifier.listener.itemListener
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.rememberMirrorState

/**
 * A toggle button with a label as its content.
 *
 * @param text the label
 * @param selected the selected state of the button, when changed a new value will be reported via [onSelectedChange]
 * @param onSelectedChange a listener bound the selection state; reports the new value of [selected]
 */
@Composable
fun ToggleButton(
    text: String,
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    modifier: SwingModifier = SwingModifier
) {
    val selectedMirror = rememberMirrorState(selected)
    // Keyed on both the mirror and the callback, so a new onSelectedChange lambda yields a new
    // listener instead of a stale one that reports to the old callback.
    val actionListener = remember(selectedMirror, onSelectedChange) {
        { button: JToggleButton, event: ActionEvent ->
            selectedMirror.report(button.isSelected, onSelectedChange)
        }
    }
    ToggleButtonNode(
        text = text,
        modifier = modifier.actionListener(JToggleButton::class, actionListener),
        selected = selected,
        selectedMirror = selectedMirror
    )
}

/**
 * A toggle button that forwards its actions to [actionListener] and keeps track of
 * the selection state changed by the component itself.
 */
@Composable
public fun ToggleButton(
    text: String,
    selected: Boolean,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier
) {
    val selectedMirror = rememberMirrorState(selected)

    // The caller's listener is attached as given; selection is tracked separately through the item
    // listener added below.
    val actionModifier = modifier.actionListener(actionListener)
    // Item events fire on every selection change, including ones set programmatically, so the
    // mirror records each state the button ends up in.
    val itemListener = remember(selectedMirror) {
        { button: JToggleButton, event: ItemEvent ->
            selectedMirror.observed(button.isSelected)
        }
    }

    ToggleButtonNode(
        text = text,
        modifier = actionModifier.itemListener(JToggleButton::class, itemListener),
        selected = selected,
        selectedMirror = selectedMirror
    )
}

// Emits the underlying JToggleButton node and keeps its text, selection and modifier in sync.
@Composable
private fun ToggleButtonNode(
    text: String,
    modifier: SwingModifier,
    selected: Boolean,
    selectedMirror: MirrorState<Boolean>
) {
    SwingNode<JToggleButton>(
        factory = remember { { JToggleButton() } },
        update = {
            set(text) { this.text = it }
            set(selected) { selectedMirror.update(it) { value -> isSelected = value } }
            set(modifier) { it.applyTo(this) }
        },
        childPlacement = ChildPlacement.Indexed
    )
}
