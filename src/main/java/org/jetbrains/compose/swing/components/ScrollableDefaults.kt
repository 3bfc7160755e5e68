/*
 * Sizes for Swing scrolling: a line is the font height, a page is the visible extent along the
 * orientation, and fillsViewport checks whether a JViewport parent is larger than the preferred
 * size on one side.
 */
package org.jetbrains.compose.swing.components

import java.awt.Dimension
import java.awt.Rectangle
import javax.swing.JComponent
import javax.swing.JViewport
import javax.swing.SwingConstants

internal fun JComponent.scrollableLine(): Int = getFontMetrics(font).height

internal fun scrollablePage(visibleRect: Rectangle, orientation: Int): Int =
    if (orientation == SwingConstants.VERTICAL) visibleRect.height else visibleRect.width

internal fun JComponent.fillsViewport(side: (Dimension) -> Int): Boolean =
    (parent as? JViewport)?.run {
        val viewportSide = side(size)
        val contentSize = this@fillsViewport.preferredSize
        val contentSide = side(contentSize)
        // Strictly greater, so equal sizes give false, as does a missing JViewport parent; for
        // example, a viewport height of 300 against a preferred height of 200 gives true.
        viewportSide > contentSide
    } ?: false
