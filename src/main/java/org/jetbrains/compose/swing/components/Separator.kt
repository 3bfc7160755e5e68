/*
 * Declares a composable separator backed by JSeparator. Because of JvmMultifileClass and JvmName,
 * its top-level function compiles into the shared ComponentsKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("ComponentsKt")

package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JSeparator
import javax.swing.SwingConstants
import org.jetbrains.compose.swing.constants.Orientation
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNode

@Composable
public fun Separator(
    modifier: SwingModifier = SwingModifier,
    @Orientation orientation: Int = SwingConstants.HORIZONTAL
) {
    // Keyed on orientation, so a changed orientation yields a new factory. The update block below
    // also writes the orientation onto the existing separator.
    val factory = remember(orientation) {
        fun() = JSeparator(orientation)
    }
    SwingNode(
        factory = factory,
        update = {
            set(orientation) { component.orientation = it }
            applyModifier(modifier)
        },
        childPlacement = ChildPlacement.Indexed
    )
}
