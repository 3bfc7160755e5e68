package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.State
import java.beans.PropertyVetoException
import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Maximizes the frame or restores it as declared, in step with [applied]; a normal frame takes [target]'s bounds. */
internal class SetMaximized(
    private val applied: AppliedFrameState,
    private val target: State<InternalFrameState>,
) : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        val frame = holder.component
        // The declared value is recorded before the write, so it stands even when the frame vetoes
        // the change.
        applied.maximized = value as Boolean
        try {
            frame.isMaximum = value
        } catch (_: PropertyVetoException) {
            // A vetoed change leaves the frame in the state it chose to keep.
        }
        // This runs after the state change, so bounds apply only once the frame is normal.
        frame.takeTargetBoundsWhenNormal(applied, target)
    }
}

/**
 * Bounds are declared through update, which skips creation, so a normal frame gets them here, and one
 * restored gets them rather than those the desktop remembered.
 */
internal fun JInternalFrame.takeTargetBoundsWhenNormal(applied: AppliedFrameState, target: State<InternalFrameState>) {
    // A maximized or iconified frame keeps the desktop's geometry.
    if (!isMaximum && !isIcon) {
        // Recorded before the write, so the resulting bounds change matches what was applied.
        applied.bounds = target.value.bounds
        bounds = target.value.bounds
    }
}
