/*
 * Marks a component as installed by a slot attachment. While the element is in the chain, each
 * update records the attachment for the component in slotAttachments, and detaching the node drops
 * that record.
 */
package org.jetbrains.compose.swing.modifier.layout

import java.awt.Component
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.SlotAttachment
import org.jetbrains.compose.swing.node.slotAttachments

/**
 * Marks that the component is installed in its parent through [attachment] instead of
 * `Container.add`; [name] tells slots apart.
 */
internal fun SwingModifier.slot(name: String, attachment: SlotAttachment): SwingModifier =
    then(SlotElement(name, attachment))

private class SlotElement(
    private val name: String,
    private val attachment: SlotAttachment,
) : SwingModifier.NodeElement<Component, SlotNode>() {
    override val targetType: Class<Component> get() = Component::class.java

    override fun create() = SlotNode()

    override fun update(node: SlotNode) {
        node.attachment = attachment
        slotAttachments[node.component] = attachment
    }

    // Equal for the same name and attachment, so rebuilding the element from unchanged arguments
    // gives an equal element.
    override fun equals(other: Any?): Boolean =
        other is SlotElement && other.name == name && other.attachment == attachment

    override fun hashCode(): Int = name.hashCode() * 31 + attachment.hashCode()
}

private class SlotNode : SwingModifier.Node<Component>() {
    var attachment: SlotAttachment? = null

    override fun onDetach() {
        // The two-argument remove drops the entry only while it still maps to this node's
        // attachment, so a newer attachment recorded for the component stays.
        slotAttachments.remove(component, attachment)
    }
}
