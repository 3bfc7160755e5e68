/*
 * Sets or clears a canvas holder's release block from an optional callback.
 */
package org.jetbrains.compose.swing.components

import org.jetbrains.compose.swing.node.SwingNodeHolder

internal val CanvasReleaseSetter = fun SwingNodeHolder<out CanvasComponent>.(release: (CanvasComponent.() -> Unit)?) {
    // A null callback clears the block.
    releaseBlock = if (release != null) CanvasReleaseBlock(release, this) else null
}
