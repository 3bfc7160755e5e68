package org.jetbrains.compose.swing.node

/** How the child nodes of a [SwingNode] are placed in its component. */
public enum class ChildPlacement {
    /** Each child is added to the container at its index among the attached siblings. */
    Indexed,
}
