package org.jetbrains.compose.swing.components

import java.awt.Component
import java.util.Hashtable
import javax.swing.JLabel
import javax.swing.JSlider
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * Sets the slider's label table to the declared [labels], or else to numbers every [majorTickSpacing] from [labelMin]
 * to [labelMax]; with neither, the slider has no label table.
 */
internal fun SwingNodeUpdater<JSlider>.declareLabels(
    labels: Map<Int, Component>,
    majorTickSpacing: Int,
    labelMin: Int,
    labelMax: Int,
) = set(listOf(labels, majorTickSpacing, labelMin, labelMax)) {
    // All four values form the key, so a change to any of them rebuilds the table.
    labelTable = when {
        // Declared labels win over generated ones.
        labels.isNotEmpty() -> Hashtable(labels)
        majorTickSpacing > 0 -> Hashtable<Int, Component>().apply {
            // With labelMin 0, labelMax 10 and spacing 5, labels sit at 0, 5 and 10.
            for (value in labelMin..labelMax step majorTickSpacing) put(value, JLabel(value.toString(), JLabel.CENTER))
        }
        else -> null
    }
}
