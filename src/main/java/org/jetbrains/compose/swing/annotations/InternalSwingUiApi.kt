package org.jetbrains.compose.swing.annotations

/** Marks declarations that are meant for the library's own use. */
@Retention(AnnotationRetention.BINARY)
annotation class InternalSwingUiApi
