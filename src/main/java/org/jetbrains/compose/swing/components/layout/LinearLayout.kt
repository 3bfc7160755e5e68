/*
 * Stacks a container's visible children top to bottom at their preferred heights. Each child's
 * width is clamped to the inner width, and the child is placed across by its own alignment or else
 * by the layout's. The preferred size is the widest child by the sum of the heights, plus insets,
 * and the minimum size equals it. The child list and the size and position arrays come from room.
 */
package org.jetbrains.compose.swing.components.layout

import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import java.awt.LayoutManager

/** The axis a [LinearLayout] places its children along. */
internal enum class LayoutAxis { Vertical }

/**
 * Lays the visible children out along [axis] at their preferred sizes, spaced by [arrangement] and
 * aligned across the axis by [alignment], or by a child's own entry in [placements].
 */
internal class LinearLayout(
    val axis: LayoutAxis,
    var placements: Map<Component, Alignment.Horizontal>,
    var arrangement: VerticalAxisArrangement,
    var alignment: HorizontalAxisAlignment,
) : LayoutManager {
    private val room = PassRoom()

    override fun addLayoutComponent(name: String?, comp: Component?) = Unit

    override fun removeLayoutComponent(comp: Component?) = Unit

    override fun preferredLayoutSize(parent: Container): Dimension {
        var width = 0
        var height = 0
        for (child in room.visibleChildrenOf(parent)) {
            val size = child.preferredSize
            width = maxOf(width, size.width)
            height += size.height
        }
        val insets = parent.insets
        return Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom)
    }

    override fun minimumLayoutSize(parent: Container): Dimension = preferredLayoutSize(parent)

    override fun layoutContainer(parent: Container) {
        val insets = parent.insets
        // Inner area: a 200-wide parent with left and right insets of 10 leaves 180 for the
        // children.
        val width = parent.width - insets.left - insets.right
        val height = parent.height - insets.top - insets.bottom
        val children = room.visibleChildrenOf(parent)
        val sizes = room.sizes(children.size)
        children.forEachIndexed { i, child -> sizes[i] = child.preferredSize.height }
        val positions = room.positions(children.size)
        // The arrangement sees only the inner height; Top with heights 20 and 30 writes positions
        // 0 and 20.
        arrangement.arrangement.arrange(height, sizes, positions)
        children.forEachIndexed { i, child ->
            val childWidth = minOf(child.preferredSize.width, width)
            val x = (placements[child] ?: alignment.alignment).align(childWidth, width)
            // Positions are relative to the inner area, so the insets are added back. Heights stay
            // at their preferred size even when together they exceed the inner height.
            child.setBounds(insets.left + x, insets.top + positions[i], childWidth, sizes[i])
        }
    }
}
