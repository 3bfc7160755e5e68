package org.jetbrains.compose.swing.components.desktop

import java.awt.Rectangle
import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Moves and sizes the frame to newly declared bounds, recording them in [applied]. */
internal class UpdateBounds(
    private val applied: AppliedFrameState,
) : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        val frame = holder.component
        // applied keeps the declared rectangle itself, while normalBounds gets its own copy.
        val bounds = value as Rectangle
        applied.bounds = bounds
        // A maximized or iconified frame's geometry belongs to the desktop; the bounds wait as the ones to restore.
        if (frame.isMaximum || frame.isIcon) frame.normalBounds = Rectangle(bounds) else frame.bounds = bounds
    }
}
