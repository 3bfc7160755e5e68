/*
 * Wraps a Swing JButton as a composable. Both public overloads attach the click handling as an
 * ActionListener through the modifier, then call a private node function that passes a remembered
 * factory and an update block setting text and modifier.
 */
package org.jetbrains.compose.swing.components.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JButton
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.node.SwingNode

@Composable
public fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: SwingModifier = SwingModifier,
) {
    // Keyed on onClick, so one listener object is reused until a different onClick arrives; the
    // ActionEvent is discarded.
    val actionListener = remember(onClick) {
        { _: ActionEvent -> onClick() }
    }
    ButtonNode(
        text,
        modifier.actionListener(actionListener)
    )
}

/**
 * The given listener is attached unchanged, with no remember wrapping.
 */
@Composable
public fun Button(
    text: String,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier,
) {
    ButtonNode(
        text,
        modifier.actionListener(actionListener)
    )
}

@Composable
private inline fun ButtonNode(
    text: String,
    modifier: SwingModifier,
) {
    SwingNode<JButton>(
        factory = remember { { JButton() } },
        update = {
            set(text, buttonTextSetter)
            applyModifier(modifier)
        }
    )
}

/**
 * Kept as one top-level value, not a lambda in the update block, so set() gets the same setter
 * every time.
 */
private val buttonTextSetter: JButton.(String) -> Unit = {
    text = it
}
