package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.MutableState

/** The frame state a caller declared: [source] takes the user's moves and state changes, or is null when none do. */
internal class DeclaredFrameState(val source: MutableState<InternalFrameState>?)
