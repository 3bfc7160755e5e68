package org.jetbrains.compose.swing.components.desktop

import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes whether the frame offers a maximize control. */
internal object SetMaximizable : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        // Expects a Boolean; null or any other type fails the cast.
        holder.component.isMaximizable = value as Boolean
    }
}
