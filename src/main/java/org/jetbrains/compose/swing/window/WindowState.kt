package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Dimension
import java.awt.Window
import org.jetbrains.compose.swing.constants.WindowExtendedState

/** A window's place on the screen, in screen pixels. */
public data class WindowPosition(val x: Int, val y: Int)

/** The content's receiver: the window it is composed in. */
public interface WindowScope {
    public val window: Window
}

/**
 * A window's geometry as snapshot state: set it to move, resize or minimise the window, read it to
 * see what the user did. A null position leaves the placement to the platform, and a null size
 * packs the window to its content.
 */
@Stable
public class WindowState(
    position: WindowPosition?,
    size: Dimension?,
    @WindowExtendedState extendedState: Int,
) {
    /**
     * Each property is its own snapshot state, so a reader recomposes only when that property is
     * assigned.
     */
    public var position: WindowPosition? by mutableStateOf(position)
    /**
     * Mutating a Dimension held here notifies no reader: assign a new Dimension instead.
     */
    public var size: Dimension? by mutableStateOf(size)
    /**
     * An int state, so the value is stored without boxing.
     */
    public var extendedState: Int by mutableIntStateOf(extendedState)
}

/** A dialog's geometry as snapshot state (see [WindowState]). */
@Stable
public class DialogState(position: WindowPosition?, size: Dimension?) {
    public var position: WindowPosition? by mutableStateOf(position)
    public var size: Dimension? by mutableStateOf(size)
}
