/*
 * Lays out children vertically as a Swing component: a remembered scope collects child placements,
 * and the factory builds a scrollable panel whose LinearLayout reads those placements, the
 * vertical arrangement and the horizontal alignment. Updates write new values into that layout and
 * revalidate the panel, and children attach by index.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNode

@Composable
fun Column(
    modifier: SwingModifier = SwingModifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Remembered so the same scope, and its placements, survive recomposition and are shared by
    // the layout and the update block.
    val scope = remember { ColumnScopeImpl() }

    val arrangement = VerticalAxisArrangement(verticalArrangement)
    val alignment = HorizontalAxisAlignment(horizontalAlignment)

    val factory = remember(scope, arrangement, alignment) {
        {
            val layout = LinearLayout(
                axis = LayoutAxis.Vertical,
                placements = scope.placements,
                arrangement = arrangement,
                alignment = alignment,
            )

            // The panel's layout is the LinearLayout, which each update casts back to.
            ScrollablePanel(layout)
        }
    }

    SwingNode(
        factory = factory,
        update = {
            update(scope.placements) { value ->
                component.run {
                    (layout as LinearLayout).placements = value
                    // Revalidating makes Swing lay the children out again with the new placements.
                    revalidate()
                }
            }

            update(arrangement) {value ->
                component.run {
                    (layout as LinearLayout).arrangement = value
                    revalidate()
                }
            }

            update(alignment) { value ->
                component.run {
                    (layout as LinearLayout).alignment = value
                    revalidate()
                }
            }

            applyModifier(modifier)
        },
        childPlacement = ChildPlacement.Indexed,
        content = { scope.content() },
    )
}
