package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisallowComposableCalls
import java.awt.Component
import org.jetbrains.compose.swing.annotations.SwingMenuComposable

/** Embeds a menu component (an item, or a menu without content) in a menu tree. */
@Composable
@SwingMenuComposable
internal inline fun <reified T : Component> MenuNode(
    noinline factory: () -> T,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit,
) {
    // Goes through MenuApplier rather than SwingApplier; the factory runs only when the node is
    // inserted.
    ComposeNode<SwingNodeHolder<T>, MenuApplier>(
        factory = { SwingNodeHolder(factory()) },
        update = { SwingNodeUpdater(this).update() },
    )
}

/** Embeds a menu component whose [content] composes its items, such as a JMenu. */
@Composable
@SwingMenuComposable
internal inline fun <reified T : Component> MenuNode(
    noinline factory: () -> T,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit,
    content: @Composable @SwingMenuComposable () -> Unit,
) {
    // Same as the item overload, and its content composes under this node.
    ComposeNode<SwingNodeHolder<T>, MenuApplier>(
        factory = { SwingNodeHolder(factory()) },
        update = { SwingNodeUpdater(this).update() },
        content = content,
    )
}
