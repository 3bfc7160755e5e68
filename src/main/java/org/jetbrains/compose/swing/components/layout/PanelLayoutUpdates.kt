package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Updater
import java.awt.LayoutManager
import javax.swing.JPanel
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Applies [value] to a panel's [LayoutManager] whenever it changes, and re-validates
 * the panel afterwards. [block] receives the panel's layout and the new [value]; it typically
 * pushes [value] into the layout.
 */
internal inline fun <reified L : LayoutManager, V> Updater<SwingNodeHolder<JPanel>>.updateLayout(value: V, crossinline block: L.(V) -> Unit) {
    // update only runs the block when value differs from the last applied one, so the layout is
    // touched and revalidated only on real changes.
    update(value) {
        component.apply {
            (layout as L).block(it)
            // Changing layout parameters does not by itself relayout; revalidate marks the panel
            // invalid so the new values take effect.
            revalidate()
        }
    }
}
