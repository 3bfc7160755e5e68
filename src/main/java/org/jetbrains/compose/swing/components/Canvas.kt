/*
 * Exposes a composable canvas: it builds a CanvasComponent through a remembered factory and, on
 * each update, hands it the snapshot observer, the modifier and the onDraw lambda that draws with
 * a Graphics2D given width and height.
 */
@file:JvmMultifileClass
@file:JvmName("ComponentsKt")

package org.jetbrains.compose.swing.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.remember
import java.awt.Graphics2D
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNode

@Composable
@ComposableTarget(applier = "org.jetbrains.compose.swing.annotations.SwingComposable")
public fun Canvas(modifier: SwingModifier = SwingModifier, onDraw: Graphics2D.(width: Int, height: Int) -> Unit) {
    // remember keeps one factory lambda across recompositions instead of creating a new one each
    // time.
    val componentFactory: () -> CanvasComponent = remember { { CanvasComponent() } }
    SwingNode(
        factory = componentFactory,
        update = {
            ownerObserver { snapshotObserver = it }
            applyModifier(modifier)
            set(onDraw) { this.onDraw = it }
        }
    )
}
