package org.jetbrains.compose.swing.node

import java.awt.Component
import java.awt.Container
import java.util.WeakHashMap

/**
 * Installs a child in its host instead of `Container.add`; the returned function uninstalls it.
 */
internal interface SlotAttachment {
    /**
     * index counts only attached siblings; the returned function is kept and run when the child is
     * unplaced.
     */
    fun install(host: Container, component: Component, index: Int): () -> Unit
}

/** The attachment each child component is installed through, set by its `slot` modifier. */
internal val slotAttachments = WeakHashMap<Component, SlotAttachment>()
