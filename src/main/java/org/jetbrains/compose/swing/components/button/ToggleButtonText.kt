package org.jetbrains.compose.swing.components.button

import javax.swing.JToggleButton
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared text to the toggle button. */
internal object ToggleButtonText : (SwingNodeHolder<out JToggleButton>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JToggleButton>, value: Any?) {
        // Null clears the text; a value that is not a String fails the cast.
        holder.component.text = value as String?
    }
}
