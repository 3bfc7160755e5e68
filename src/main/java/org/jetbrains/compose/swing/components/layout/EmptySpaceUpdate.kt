/*
 * Sets a component's minimum, preferred and maximum sizes through a SwingNodeUpdater, then applies
 * the modifier; being a function type, an instance can serve as an update lambda.
 */
package org.jetbrains.compose.swing.components.layout

import java.awt.Component
import java.awt.Dimension
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNodeUpdater

class EmptySpaceUpdate(
    private val minimum: Dimension,
    private val preferred: Dimension,
    private val maximum: Dimension,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<Component>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<Component>) = with(updater) {
        // Bundling the three sizes into one Triple lets a single set call assign them together.
        updater.set(Triple(minimum, preferred, maximum)) { (min, pref, max) ->
            component.minimumSize = min
            component.preferredSize = pref
            component.maximumSize = max
        }
        updater.applyModifier(modifier)
    }
}
