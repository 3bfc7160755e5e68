package org.jetbrains.compose.swing.constants

import java.awt.Frame
import org.intellij.lang.annotations.MagicConstant

/** The int values a frame's extended state takes (a bit mask). */
@MagicConstant(flags = [Frame.ICONIFIED.toLong(), Frame.MAXIMIZED_HORIZ.toLong(), Frame.MAXIMIZED_VERT.toLong()])
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class WindowExtendedState
