package org.jetbrains.compose.swing.constants

import javax.swing.SwingConstants
import org.intellij.lang.annotations.MagicConstant

/** The int values an orientation parameter takes. */
@MagicConstant(intValues = [SwingConstants.HORIZONTAL.toLong(), SwingConstants.VERTICAL.toLong()])
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Orientation
