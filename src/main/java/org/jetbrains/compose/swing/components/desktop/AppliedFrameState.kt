package org.jetbrains.compose.swing.components.desktop

import java.awt.Rectangle

/** What the setters last wrote to the frame, so write-back can tell the frame's own changes from those writes. */
internal class AppliedFrameState {
    /**
     * Null until bounds are first written to the frame.
     */
    var bounds: Rectangle? = null
    var maximized: Boolean = false
    var iconified: Boolean = false
}
