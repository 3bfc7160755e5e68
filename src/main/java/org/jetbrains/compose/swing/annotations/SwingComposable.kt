package org.jetbrains.compose.swing.annotations

import androidx.compose.runtime.ComposableTargetMarker

/** Composables that emit Swing component nodes through the Swing applier. */
@Retention(AnnotationRetention.BINARY)
@ComposableTargetMarker(description = "Swing Composable")
@Target(AnnotationTarget.FILE, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER)
annotation class SwingComposable
