/*
 * Holds a snapshot of slider settings and applies them to a JSlider through a SwingNodeUpdater.
 * Each value is passed to set with a block that writes it onto the component. Labels are declared
 * after the tick spacing and before paintLabels, and the modifier is applied last.
 */
package org.jetbrains.compose.swing.components

import java.awt.Component
import javax.swing.BoundedRangeModel
import javax.swing.JSlider
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class ModelSliderUpdate(
    private val majorTickSpacing: Int,
    private val minorTickSpacing: Int,
    private val snapToTicks: Boolean,
    private val orientation: Int,
    private val inverted: Boolean,
    private val paintTicks: Boolean,
    private val declaredLabels: Map<Int, Component>,
    private val labelMin: Int,
    private val labelMax: Int,
    private val paintLabels: Boolean,
    private val modifier: SwingModifier,
    private val model: BoundedRangeModel
) : (SwingNodeUpdater<JSlider>) -> Unit {
    override fun invoke(update: SwingNodeUpdater<JSlider>) = with(update) {
        set(majorTickSpacing) { component.majorTickSpacing = it }
        set(minorTickSpacing) { component.minorTickSpacing = it }
        set(snapToTicks) { component.snapToTicks = it }
        set(model) { component.model = it }
        set(orientation) { component.orientation = it }
        set(inverted) { component.inverted = it }
        set(paintTicks) { component.paintTicks = it }
        // Receives the same majorTickSpacing that was set above, together with the declared labels
        // and the labelMin to labelMax range.
        declareLabels(
            declaredLabels,
            majorTickSpacing,
            labelMin,
            labelMax
        )
        set(paintLabels) { component.paintLabels = it }
        // The modifier goes on after every slider property has been set.
        applyModifier(modifier)
    }
}
