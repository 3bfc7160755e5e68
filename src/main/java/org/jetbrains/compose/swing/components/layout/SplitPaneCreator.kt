/*
 * Builds an empty horizontal split pane, records its look-and-feel one-touch and continuous-layout
 * defaults into the shared states, then applies any non-null declared options. The update setters
 * fall back to these recorded states when a declared value later becomes null.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.MutableState
import javax.swing.JSplitPane

private class SplitPaneCreator(
    private val oneTouchExpandable: Boolean?,
    private val dividerSize: Int?,
    private val continuousLayout: Boolean?,
    private val lookAndFeelOneTouchExpandable: MutableState<Boolean>,
    private val lookAndFeelContinuousLayout: MutableState<Boolean>,
) : () -> JSplitPane {
    override fun invoke(): JSplitPane {
        val splitPane = JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null)
        // Remember the look-and-feel defaults before any declared values override them.
        lookAndFeelOneTouchExpandable.value = splitPane.isOneTouchExpandable
        lookAndFeelContinuousLayout.value = splitPane.isContinuousLayout
        // A null option leaves the look-and-feel value in place.
        if (oneTouchExpandable != null) { splitPane.isOneTouchExpandable = oneTouchExpandable }
        if (dividerSize != null) { splitPane.dividerSize = dividerSize }
        if (continuousLayout != null) { splitPane.isContinuousLayout = continuousLayout }
        return splitPane
    }
}
