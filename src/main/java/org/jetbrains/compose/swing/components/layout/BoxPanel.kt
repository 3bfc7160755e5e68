package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.BoxLayout
import org.jetbrains.compose.swing.constants.BoxAxis
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNode

/**
 * A panel that arranges its children along the axis given by [axis], using a [BoxLayout].
 *
 * @param axis the direction where children of this container should be placed
 * @param content The children to display inside the panel
 */
@Composable
public fun BoxPanel(
    modifier: SwingModifier = SwingModifier,
    @BoxAxis
    axis: Int = BoxLayout.Y_AXIS,
    content: @Composable () -> Unit = {},
) {

    // Keyed on axis so a new factory is only created when the axis changes.
    val factory = remember(axis) {
        {
            ScrollablePanel().apply {
                layout = BoxLayout(this, axis)
            }
        }
    }

    SwingNode(
        factory = factory,
        update = {
            update(axis) {
                component.apply {
                    // BoxLayout is bound to the container passed to its constructor, so changing
                    // the axis needs a new instance built for this component; setting only a field
                    // would not exist.
                    layout = BoxLayout(this, it)
                    // Replacing the layout manager does not relayout by itself; revalidate marks
                    // the panel invalid so children are placed along the new axis.
                    revalidate()
                }
            }
            applyModifier(modifier)
        },
        childPlacement = ChildPlacement.Indexed,
        content = content,
    )
}
