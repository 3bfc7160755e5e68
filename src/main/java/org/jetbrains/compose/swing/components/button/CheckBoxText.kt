package org.jetbrains.compose.swing.components.button

import javax.swing.JCheckBox
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared text to the check box. */
internal object CheckBoxText : (SwingNodeHolder<out JCheckBox>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JCheckBox>, value: Any?) {
        // Null clears the text; a value that is not a String fails the cast.
        holder.component.text = value as String?
    }
}
