/*
 * Lets an IDE inspection check that an int parameter holds one of the BoxLayout axis constants.
 */
package org.jetbrains.compose.swing.constants

import javax.swing.BoxLayout
import org.intellij.lang.annotations.MagicConstant

/** The int values a [BoxLayout] axis parameter takes. */
@MagicConstant(
    intValues = [
        BoxLayout.X_AXIS.toLong(), BoxLayout.Y_AXIS.toLong(),
        BoxLayout.LINE_AXIS.toLong(), BoxLayout.PAGE_AXIS.toLong(),
    ]
)
/**
 * Source retention only, so nothing of it reaches the class files.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BoxAxis
