package org.jetbrains.compose.swing.components.desktop

/** Which window controls an internal frame offers. */
internal data class InternalFrameControls(
    val closable: Boolean,
    val resizable: Boolean,
    val maximizable: Boolean,
    val iconifiable: Boolean,
)
