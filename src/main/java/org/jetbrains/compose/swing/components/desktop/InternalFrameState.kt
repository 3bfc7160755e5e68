package org.jetbrains.compose.swing.components.desktop

import java.awt.Rectangle

/** An internal frame's geometry and window state. */
internal data class InternalFrameState(val bounds: Rectangle, val maximized: Boolean, val iconified: Boolean)
