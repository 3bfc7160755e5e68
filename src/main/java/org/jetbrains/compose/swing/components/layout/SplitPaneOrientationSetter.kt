/*
 * Applies a declared split orientation by casting the value to Int and writing it to the holder's
 * split pane; a value that is not an Int fails the cast.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Writes the declared orientation, [JSplitPane.HORIZONTAL_SPLIT] or [JSplitPane.VERTICAL_SPLIT]. */
internal class SplitPaneOrientationSetter : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        holder.component.orientation = value as Int
    }
}
