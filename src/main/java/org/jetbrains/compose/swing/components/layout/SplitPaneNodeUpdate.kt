/*
 * Keeps a split pane node in step with its declared parameters on each update. Orientation, resize
 * weight and divider location are non-null and go through set, and the divider location setter
 * also gets the mirror state. The three nullable options go through update. Their setters share
 * the look-and-feel states filled in by the creator, so a null value restores that default. The
 * modifier is applied after all the properties.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.MutableState
import javax.swing.JSplitPane
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

private class SplitPaneNodeUpdate(
    private val orientation: Int,
    private val resizeWeight: Double,
    private val dividerLocation: Int,
    private val oneTouchExpandable: Boolean?,
    private val dividerSize: Int?,
    private val continuousLayout: Boolean?,
    private val modifier: SwingModifier,
    private val mirror: MirrorState<Int>,
    private val lookAndFeelOneTouchExpandable: MutableState<Boolean>,
    private val lookAndFeelContinuousLayout: MutableState<Boolean>,
) : (SwingNodeUpdater<JSplitPane>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JSplitPane>) {
        updater.apply {
            set(orientation, SplitPaneOrientationSetter())
            set(resizeWeight, SplitPaneResizeWeightSetter())
            set(dividerLocation, SplitPaneDividerLocationSetter(mirror))
            update(oneTouchExpandable, SplitPaneOneTouchExpandableSetter(lookAndFeelOneTouchExpandable))
            update(dividerSize, SplitPaneDividerSizeSetter())
            update(continuousLayout, SplitPaneContinuousLayoutSetter(lookAndFeelContinuousLayout))
            applyModifier(modifier)
        }
    }
}
