package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.remember
import javax.swing.JMenu
import org.jetbrains.compose.swing.node.MenuNode

/** A [JMenu] titled [text] whose [content] composes its items, inside a MenuBar or another Menu. */
@Composable
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingMenuComposable")
fun Menu(text: String, content: @Composable () -> Unit) {
    // One JMenu is kept across recompositions by the remembered factory; only its text is
    // rewritten.
    MenuNode<JMenu>(
        factory = remember { { JMenu() } },
        update = { set(text) { this.text = it } },
        content = content,
    )
}
