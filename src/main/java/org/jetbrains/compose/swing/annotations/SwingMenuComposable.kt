package org.jetbrains.compose.swing.annotations

import androidx.compose.runtime.ComposableTargetMarker

/** Composables that emit menu nodes (menus and menu items) through the menu applier. */
@Retention(AnnotationRetention.BINARY)
@ComposableTargetMarker(description = "Swing Menu Composable")
@Target(AnnotationTarget.FILE, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER)
annotation class SwingMenuComposable
