package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.remember
import java.awt.event.ActionListener
import javax.swing.JCheckBoxMenuItem
import javax.swing.KeyStroke
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.modifier.listener.itemListener
import org.jetbrains.compose.swing.node.MenuNode
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.declare
import org.jetbrains.compose.swing.node.rememberMirrorState

/**
 * A [JCheckBoxMenuItem] modified via [SwingModifier]. Its type is contextual to [JMenu], i.e. can be used inside it.
 * See also: [MenuBar], [Menu].
 *
 * @param text The text of the menu item
 * @param checked Whether the item is checked
 * @param onCheckedChange Called when the item gets selected or deselected
 * @param accelerator The accelerator of the menu item
 */
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
@Composable
fun CheckBoxMenuItem(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: SwingModifier = SwingModifier,
    accelerator: KeyStroke? = null
) {
    // Keyed on checked so the mirror follows the latest value passed in.
    val mirror = rememberMirrorState(checked)

    CheckBoxMenuItemNode(
        text = text,
        modifier = modifier.actionListener<JCheckBoxMenuItem> {
            // The listener fires after Swing has already toggled the item, so isSelected is the
            // new state; it goes through the mirror so the callback sees a user change rather than
            // a programmatic one.
            mirror.report(isSelected, onCheckedChange)
        },
        checked = checked,
        accelerator = accelerator,
        mirror = mirror
    )
}

/**
 * Same as [CheckBoxMenuItem] but uses a plain [ActionListener] instead of an `onCheckedChange` callback.
 */
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
@Composable
fun CheckBoxMenuItem(
    text: String,
    checked: Boolean,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier,
    accelerator: KeyStroke? = null
) {
    val mirror = rememberMirrorState(checked)

    CheckBoxMenuItemNode(
        text = text,
        modifier = modifier.actionListener(actionListener).itemListener<JCheckBoxMenuItem> {
            // With a plain ActionListener there is no callback to route through, so the mirror
            // only records the state Swing now shows; an item listener also sees selection changes
            // that produce no action event.
            mirror.observed(isSelected)
        },
        checked = checked,
        accelerator = accelerator,
        mirror = mirror
    )
}

@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
@Composable
private inline fun CheckBoxMenuItemNode(
    text: String,
    modifier: SwingModifier,
    checked: Boolean,
    accelerator: KeyStroke?,
    mirror: MirrorState<Boolean>,
) {
    MenuNode<JCheckBoxMenuItem>(
        factory = remember { { JCheckBoxMenuItem() } },
        update = {
            set(text, JCheckBoxMenuItem::setText)
            declare(checked, mirror, JCheckBoxMenuItem::isSelected, JCheckBoxMenuItem::setSelected)
            set(accelerator, JCheckBoxMenuItem::setAccelerator)
            applyModifier(modifier)
        }
    )
}
