/*
 * Declares composable menu items that appear as Swing JMenuItem nodes in a menu composition. Both
 * public overloads turn their click handling into a SwingModifier and pass it, with the text and
 * accelerator, to a shared private builder. That builder creates the JMenuItem, sets its text and
 * accelerator, and applies the modifier.
 */
package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.remember
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JMenuItem
import javax.swing.KeyStroke
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.ListenerRegistration
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.modifier.listener.listener
import org.jetbrains.compose.swing.node.MenuNode

@Composable
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
fun MenuItem(
    text: String,
    onClick: () -> Unit,
    modifier: SwingModifier = SwingModifier,
    accelerator: KeyStroke? = null,
) {
    // Remembered with onClick as key, so recompositions reuse the same lambda instance until a
    // different onClick arrives.
    val onClickAction = remember(onClick) { { _: ActionEvent -> onClick() } }
    val clickModifier = modifier.actionListener(onClickAction)
    MenuItemNode(text, accelerator, clickModifier)
}

@Composable
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
fun MenuItem(
    text: String,
    actionListener: ActionListener,
    modifier: SwingModifier = SwingModifier,
    accelerator: KeyStroke? = null,
) {
    // MENU_ITEM_ACTION attaches and detaches this listener through addActionListener and
    // removeActionListener on the JMenuItem.
    val clickModifier = modifier.listener(JMenuItem::class, actionListener, MENU_ITEM_ACTION)
    MenuItemNode(text, accelerator, clickModifier)
}

@Composable
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
private inline fun MenuItemNode(
    text: String,
    accelerator: KeyStroke?,
    modifier: SwingModifier
) {
    // The factory lambda is remembered, so it is created once for this call site. A null
    // accelerator leaves the item without a keyboard shortcut.
    MenuNode<JMenuItem>(
        factory = remember { { JMenuItem() } },
        update = {
            set(text) { this.text = it }
            set(accelerator) { this.accelerator = it }
            applyModifier(modifier)
        },
    )
}

// --- PRIVATE -----------------------------------------------------------------------------------

private val MENU_ITEM_ACTION = ListenerRegistration<JMenuItem, ActionListener>(
    addListener = { component, listener -> component.addActionListener(listener) },
    removeListener = { component, listener -> component.removeActionListener(listener) },
)
