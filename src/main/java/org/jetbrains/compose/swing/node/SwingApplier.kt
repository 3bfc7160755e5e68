/*
 * Mirrors Compose's node tree onto Swing containers. Each holder's children list is kept in step
 * with its container. Every insert, remove or move marks the container changed in the owner's
 * UpdateBatch and holds the parent for its child settle. onBeginChanges and onEndChanges open and
 * close that batch around each pass, so the settles and the relayout wait for the outermost end.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.AbstractApplier
import java.awt.Container

/**
 * Applier for Swing component trees: children are added bottom-up to the parent's container at
 * their index among attached siblings, or installed through their [SlotAttachment].
 */
@PublishedApi
internal class SwingApplier(
    root: SwingNodeHolder<*>,
) : AbstractApplier<SwingNodeHolder<*>>(root) {

    private val batch = root.requireOwner().updateBatch

    override fun insertTopDown(index: Int, instance: SwingNodeHolder<*>) {
        instance.attachedTo(current.owner)
    }

    /**
     * The child enters the children list first. Only a holder attached to a host gets its
     * component placed, and then at the count of attached siblings before it, not at the raw list
     * index.
     */
    override fun insertBottomUp(index: Int, instance: SwingNodeHolder<*>) {
        val parent = current
        parent.children.add(index, instance)
        if (instance.attachedToHost) parent.place(instance, parent.attachedSiblingsBefore(index))
        batch.holdForChildSettle(parent)
    }

    override fun remove(index: Int, count: Int) {
        val parent = current
        parent.removeChildRun(index, count) { child ->
            parent.unplace(child)
            child.release()
        }
        batch.holdForChildSettle(parent)
    }

    override fun move(from: Int, to: Int, count: Int) {
        // Equal indices would detach and re-place the whole run for no change.
        if (from == to) return
        val parent = current
        parent.moveChildRun(from, to, count, detach = { parent.unplace(this) }, place = { parent.place(this, it) })
        batch.holdForChildSettle(parent)
    }

    override fun onClear() {
        root.children.forEach { root.unplace(it); it.release() }
        root.children.clear()
    }

    override fun onBeginChanges() {
        super.onBeginChanges()
        batch.begin()
    }

    override fun onEndChanges() {
        super.onEndChanges()
        batch.end { }
    }

    private fun SwingNodeHolder<*>.place(child: SwingNodeHolder<*>, index: Int) {
        val container = component as Container
        val slot = slotAttachments[child.component]
        if (slot != null) {
            uninstalls[child] = slot.install(container, child.component, index)
        } else {
            container.add(child.component, index)
        }
        batch.markChanged(container)
    }

    private fun SwingNodeHolder<*>.unplace(child: SwingNodeHolder<*>) {
        val container = component as Container
        // A stored uninstall returns Unit, so the elvis falls back to Container.remove only when
        // this child was not installed through a slot.
        uninstalls.remove(child)?.invoke() ?: container.remove(child.component)
        batch.markChanged(container)
    }

    private val uninstalls = HashMap<SwingNodeHolder<*>, () -> Unit>()
}
