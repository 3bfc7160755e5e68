package org.jetbrains.compose.swing.components.desktop

import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes whether the user can resize the frame. */
internal object SetResizable : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        // Expects a Boolean; null or any other type fails the cast.
        holder.component.isResizable = value as Boolean
    }
}
