package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.State
import java.beans.PropertyVetoException
import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Iconifies the frame or restores it as declared, in step with [applied]; a normal frame takes [target]'s bounds. */
internal class SetIconified(
    private val applied: AppliedFrameState,
    private val target: State<InternalFrameState>,
) : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        val frame = holder.component
        // The declared value is recorded before the write, so it stands even when the frame vetoes
        // the change.
        applied.iconified = value as Boolean
        try {
            frame.isIcon = value
        } catch (_: PropertyVetoException) {
            // A vetoed change leaves the frame in the state it chose to keep.
        }
        // This runs after the state change, so bounds apply only once the frame is normal.
        frame.takeTargetBoundsWhenNormal(applied, target)
    }
}
