package org.jetbrains.compose.swing.components.desktop

import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the title shown in the frame's title bar. */
internal object SetTitle : (SwingNodeHolder<out JInternalFrame>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JInternalFrame>, value: Any?) {
        // Null clears the title; a value that is not a String fails the cast.
        holder.component.title = value as String?
    }
}
