package org.jetbrains.compose.swing.components.layout

import java.awt.Dimension
import java.awt.LayoutManager
import java.awt.Rectangle
import javax.swing.JPanel
import javax.swing.Scrollable
import org.jetbrains.compose.swing.components.fillsViewport
import org.jetbrains.compose.swing.components.scrollableLine
import org.jetbrains.compose.swing.components.scrollablePage

/**
 * A [JPanel] that implements [Scrollable] so a [JScrollPane] viewport tracks its
 * size and scrolling steps sensibly.
 *
 * Whether the viewport tracks the panel's size in a direction is decided by
 * [fillsViewport] for that direction.
 */
public open class ScrollablePanel(layout: LayoutManager? = null) : JPanel(layout), Scrollable {

    /**
     * With no separate viewport size, the scroll pane asks for room to show the whole panel.
     */
    override fun getPreferredScrollableViewportSize(): Dimension = preferredSize

    override fun getScrollableUnitIncrement(visibleRect: Rectangle, orientation: Int, direction: Int): Int =
        scrollableLine()

    /**
     * One block scroll moves by a page derived from the visible rectangle along the given
     * orientation.
     */
    override fun getScrollableBlockIncrement(visibleRect: Rectangle, orientation: Int, direction: Int): Int =
        scrollablePage(visibleRect, orientation)

    /**
     * When true the viewport forces the panel to its width, so no horizontal scrollbar appears.
     */
    override fun getScrollableTracksViewportWidth(): Boolean =
        fillsViewport { it.width }

    override fun getScrollableTracksViewportHeight(): Boolean =
        fillsViewport { it.height }
}
