package org.jetbrains.compose.swing.components.layout

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.layout.slot
import org.jetbrains.compose.swing.node.SlotAttachment

/** The receiver of a [BorderPanel]'s content. */
interface BorderPanelScope {
    /** Places the child in the [BorderLayout] [region], such as [BorderLayout.NORTH]; the default is the center. */
    fun SwingModifier.region(region: String): SwingModifier = slot("BorderPanel.region", BorderRegion(region))
}

/**
 * One stateless object serves every BorderPanel.
 */
internal object BorderPanelScopeImpl : BorderPanelScope

/** Adds the child to its host with the region as its BorderLayout constraint. */
private data class BorderRegion(val region: String) : SlotAttachment {
    override fun install(host: Container, component: Component, index: Int): () -> Unit {
        // The region is the BorderLayout constraint, and index keeps the child's place in order.
        host.add(component, region, index)
        // The undo removes the child from the host it was added to.
        return { host.remove(component) }
    }
}
