package org.jetbrains.compose.swing.components.text

import javax.swing.text.JTextComponent
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare

/** Declares the component's text through [mirror]; the text is written only where the component shows another. */
internal fun <C : JTextComponent> SwingNodeUpdater<C>.declareText(value: String, mirror: MirrorState<String>) =
    declare(value, mirror, { it.text }, { component, text -> component.text = text })
