package org.jetbrains.compose.swing.components.button

import javax.swing.JRadioButton
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared text to the radio button. */
internal object RadioButtonText : (SwingNodeHolder<out JRadioButton>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JRadioButton>, value: Any?) {
        // Null clears the text; a value that is not a String fails the cast.
        holder.component.text = value as String?
    }
}
