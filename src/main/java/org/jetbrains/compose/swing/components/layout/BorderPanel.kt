/*
 * Builds a Swing panel laid out by BorderLayout as a composable node: the factory creates it with
 * the initial gaps, the update block pushes later gap values and the modifier onto it, and
 * children go in by index.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import java.awt.BorderLayout
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNode

@Composable
fun BorderPanel(
    modifier: SwingModifier = SwingModifier,
    hgap: Int = 0,
    vgap: Int = 0,
    content: @Composable BorderPanelScope.() -> Unit
) = SwingNode(
    factory = { ScrollablePanel(BorderLayout(hgap, vgap)) },
    update = {
        update(hgap) {
            val panel = component
            (panel.layout as BorderLayout).hgap = it
            panel.revalidate()
        }
        update(vgap) {
            val panel = component
            (panel.layout as BorderLayout).vgap = it
            panel.revalidate()
        }
        applyModifier(modifier)
    },
    content = { BorderPanelScopeImpl.content() },
    childPlacement = ChildPlacement.Indexed,
)
