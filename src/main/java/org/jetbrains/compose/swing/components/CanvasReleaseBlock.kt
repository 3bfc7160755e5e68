package org.jetbrains.compose.swing.components

import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Defers the release call so it runs against whatever component the holder has when invoked.
 */
internal class CanvasReleaseBlock(
    private val release: CanvasComponent.() -> Unit,
    private val holder: SwingNodeHolder<out CanvasComponent>
) : () -> Unit {
    /**
     * Reads holder.component at call time rather than capturing the component at construction.
     */
    override fun invoke() {
        holder.component.release()
    }
}
