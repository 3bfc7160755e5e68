/*
 * Finds a component's Recomposer by walking from the component up through its parents and taking
 * the first one found.
 */
package org.jetbrains.compose.swing.core

import androidx.compose.runtime.Recomposer

import java.awt.Component
import java.awt.Window

import javax.swing.JComponent

import org.jetbrains.compose.swing.util.get

fun Component.findRecomposer(): Recomposer? {
    checkEventDispatchThread()
    // The walk stops after a Window.
    return generateSequence(this) { current -> current.parent.takeUnless { current is Window } }
        .firstNotNullOfOrNull { it.publishedRecomposer() }
}

/**
 * Three sources are tried in order, and the first non-null result wins.
 */
private fun Component.publishedRecomposer(): Recomposer? =
    (this as? JComponent)?.get(COMPOSITION_KEY) as? Recomposer
        ?: (this as? Window)?.swingRecomposerOrNull()?.recomposer
        ?: contentCompositionContextOrNull(this) as? Recomposer
