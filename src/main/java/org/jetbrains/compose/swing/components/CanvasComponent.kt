/*
 * Swing component that paints by running a caller-supplied drawing lambda with its current width
 * and height. The lambda runs under a snapshot observer, so Compose state read while drawing
 * causes a repaint when that state changes. It also implements Scrollable, with increments and
 * viewport tracking handed to helper functions.
 */
package org.jetbrains.compose.swing.components

import androidx.compose.runtime.snapshots.SnapshotStateObserver
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import javax.accessibility.AccessibleContext
import javax.swing.JComponent
import javax.swing.Scrollable

internal class CanvasComponent : JComponent(), Scrollable {
    init {
        // Non-opaque so Swing paints what lies beneath, since paintComponent never fills the
        // background itself.
        isOpaque = false
    }

    /**
     * Receives the component's Graphics2D and current size on every paint; the default draws
     * nothing.
     */
    var onDraw: Graphics2D.(width: Int, height: Int) -> Unit = { _, _ -> }

    /**
     * Must be set before the first paint, otherwise paintComponent throws.
     */
    var snapshotObserver: SnapshotStateObserver? = null

    override fun getPreferredScrollableViewportSize(): Dimension = preferredSize

    override fun getScrollableUnitIncrement(visibleRect: Rectangle, orientation: Int, direction: Int) =
        scrollableLine()

    override fun getScrollableBlockIncrement(visibleRect: Rectangle, orientation: Int, direction: Int) =
        scrollablePage(visibleRect, orientation)

    override fun getScrollableTracksViewportWidth() = fillsViewport { it.width }

    override fun getScrollableTracksViewportHeight() = fillsViewport { it.height }

    override fun paintComponent(g: Graphics) {
        val g2d = g as Graphics2D
        // Reads made while drawing are tracked so that a state change schedules a repaint.
        (snapshotObserver
            ?: error("This Canvas surface has no snapshot observer to paint under. The composition stamps the owner's observer onto the surface in the node's update block, which runs before the component is attached, so every surface a composition put in the Swing tree has one by its first paint."))
            .observeReads(
                scope = this,
                onValueChangedForScope = { target -> target.repaint() },
                block = { g2d.onDraw(width, height) },
            )
    }

    override fun getAccessibleContext(): AccessibleContext {
        // Created once on first request and kept in the inherited field, so later calls return the
        // same context.
        if (accessibleContext == null) accessibleContext = object : AccessibleJComponent() {}
        return accessibleContext
    }
}
