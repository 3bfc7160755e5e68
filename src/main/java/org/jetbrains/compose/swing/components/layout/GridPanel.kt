@file:JvmName("LayoutComponentsKt")
@file:JvmMultifileClass

package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.GridLayout
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNode

@Composable
public fun GridPanel(
    modifier: SwingModifier = SwingModifier,
    rows: Int = 1,
    cols: Int = 0,
    hgap: Int = 0,
    vgap: Int = 0,
    content: @Composable () -> Unit = {}
) {
    // The factory is keyed on the grid settings so any panel it builds starts with the current
    // rows, columns and gaps.
    val factory = remember(rows, cols, hgap, vgap) { { ScrollablePanel(GridLayout(rows, cols, hgap, vgap)) } }
    SwingNode(
        factory = factory,
        update = {
            // Push changed grid settings into the existing GridLayout. update { … } only
            // fires when the value differs from the one last stored on this node, so
            // nothing runs on the first composition (the factory already used the values).
            //
            // revalidate() makes Swing recompute the layout with the new grid.
            update(rows) { r ->
                val panel = component
                // Pass the current column count with the new row count, so applyDimensions can
                // pick a setting order that never leaves both at zero.
                applyDimensions(panel.layout as GridLayout, r, cols)
                panel.revalidate()
            }
            update(cols) { c ->
                val panel = component
                applyDimensions(panel.layout as GridLayout, rows, c)
                panel.revalidate()
            }
            update(hgap) { h ->
                val panel = component
                (panel.layout as GridLayout).hgap = h
                panel.revalidate()
            }
            update(vgap) { v ->
                val panel = component
                (panel.layout as GridLayout).vgap = v
                panel.revalidate()
            }
            applyModifier(modifier)
        },
        childPlacement = ChildPlacement.Indexed,
        content = content
    )
}

// GridLayout throws if rows and columns are both 0 at any moment, so set the
// non-zero dimension first.
private fun applyDimensions(grid: GridLayout, rows: Int, cols: Int) {
    // Example: going from 0×3 to 2×0 sets rows to 2 first, giving 2×3, then columns to 0. Setting
    // columns first would pass through 0×0 and throw.
    if (rows != 0) { grid.rows = rows; grid.columns = cols }
    else           { grid.columns = cols; grid.rows = rows }
}
