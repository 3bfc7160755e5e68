/*
 * Applies a nullable one-touch-expandable value to a split pane, using the look-and-feel default
 * recorded at creation when the value is null.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.MutableState
import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class SplitPaneOneTouchExpandableSetter(
    private val lookAndFeelOneTouchExpandable: MutableState<Boolean>,
) : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        val splitPane = holder.component
        val declared = value as Boolean?
        val lookAndFeelDefault: Boolean = lookAndFeelOneTouchExpandable.value
        // With a recorded default of false, a null value gives false and a value of true gives
        // true.
        val target = declared ?: lookAndFeelDefault
        if (splitPane.isOneTouchExpandable != target) {
            splitPane.isOneTouchExpandable = target
        }
    }
}
