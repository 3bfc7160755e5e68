/*
 * Applies a nullable continuous-layout value to a split pane, falling back to the look-and-feel
 * default recorded when the pane was created.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.MutableState
import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class SplitPaneContinuousLayoutSetter(
    private val lookAndFeelContinuousLayout: MutableState<Boolean>,
) : (SwingNodeHolder<out JSplitPane>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JSplitPane>, value: Any?) {
        val splitPane = holder.component
        val declared = value as Boolean?
        val lookAndFeelDefault = lookAndFeelContinuousLayout.value
        // A null value restores the recorded default; for example, default true and value null
        // give true.
        val target = declared ?: lookAndFeelDefault
        if (splitPane.isContinuousLayout != target) {
            splitPane.isContinuousLayout = target
        }
    }
}
