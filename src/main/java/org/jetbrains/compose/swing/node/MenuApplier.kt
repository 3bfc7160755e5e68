/*
 * Applies Compose tree edits to Swing menu components. Each insert, remove or move updates both
 * the holder's children list and the matching Swing container, then marks that container changed
 * in the owner's update batch. Every round of changes is bracketed by batch begin and end, and
 * afterwards visible popups in the tree are re-packed at once and again through a deferred action.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.AbstractApplier
import org.jetbrains.compose.swing.util.DeferredAction
import java.awt.Component
import java.awt.Container
import javax.swing.JComponent
import javax.swing.JMenu
import javax.swing.JMenuBar
import javax.swing.JPopupMenu

/**
 * Applier for Swing menu trees (JMenuBar, JPopupMenu, JMenu).
 */
@PublishedApi
internal class MenuApplier(
    root: SwingNodeHolder<out JComponent>,
) : AbstractApplier<SwingNodeHolder<*>>(root) {

    private val batch = root.requireOwner().updateBatch

    private val deferredPack = DeferredAction { packShowingPopups(this.root) }

    override fun insertTopDown(index: Int, instance: SwingNodeHolder<*>) {
        // Only records the owner here. The Swing add happens in insertBottomUp.
        instance.attachedTo(current.owner)
    }

    override fun insertBottomUp(index: Int, instance: SwingNodeHolder<*>) {
        val parent = current
        val container = menuContainer(parent, "add menu child ${instance.component}")
        batch.holdForChildSettle(parent)
        // The Swing index counts only the attached siblings before the slot, since the holder's
        // children list may hold nodes that are not in the container.
        container.add(instance.component, parent.attachedSiblingsBefore(index))
        parent.children.add(index, instance)
        batch.markChanged(container)
    }

    override fun remove(index: Int, count: Int) {
        val parent = current
        val container = menuContainer(parent, "remove menu children")
        batch.holdForChildSettle(parent)
        for (i in index until index + count) {
            // Components are removed while the children list still holds them; the list is cleared
            // afterwards.
            container.remove(parent.children[i].component)
        }
        parent.children.subList(index, index + count).clear()
        batch.markChanged(container)
    }

    override fun move(from: Int, to: Int, count: Int) {
        if (from == to) return
        val parent = current
        val container = menuContainer(parent, "move menu children")
        batch.holdForChildSettle(parent)
        // moveChildRun reorders the list and returns the run's new start. The run is then taken
        // out and re-added one child at a time, so each child lands after the attached siblings
        // already before it. Unattached children stay out of the container.
        val target = parent.moveChildRun(from, to, count)
        for (i in target until target + count) {
            container.remove(parent.children[i].component)
        }
        for (i in target until target + count) {
            val child = parent.children[i]
            if (child.attachedToHost) {
                container.add(child.component, parent.attachedSiblingsBefore(i))
            }
        }
        batch.markChanged(container)
    }

    override fun onClear() {
        val rootMenu = root.component
        removeAllChildren(rootMenu)
        root.children.clear()
        (rootMenu as? Container)?.let { batch.markChanged(it) }
    }

    override fun onBeginChanges() {
        super.onBeginChanges()
        batch.begin()
    }

    override fun onEndChanges() {
        super.onEndChanges()
        batch.end { }
        // Packs now and again once the deferred action runs.
        packShowingPopups(root)
        deferredPack.schedule()
    }

    /**
     * Re-packs every visible popup in the subtree so it is sized to its current children.
     */
    private fun packShowingPopups(holder: SwingNodeHolder<*>) {
        when (val node = holder.component) {
            is JPopupMenu -> if (node.isVisible) node.pack()
            is JMenu -> {
                val popup = node.popupMenu
                if (popup.isVisible) popup.pack()
            }
        }
        holder.children.forEach(::packShowingPopups)
    }

    /**
     * Only the three menu types can be cleared; any other root throws.
     */
    private fun removeAllChildren(node: Component) = when (node) {
        is JMenu -> node.removeAll()
        is JMenuBar -> node.removeAll()
        is JPopupMenu -> node.removeAll()
        else -> error("Cannot clear children of menu node $node")
    }
}

/**
 * For a JMenu, children go into its popup menu, not the menu itself; any non-menu node throws with
 * the action in the message.
 */
private fun menuContainer(holder: SwingNodeHolder<*>, action: String): Container {
    val node = holder.component
    return when (node) {
        is JMenu -> node.popupMenu
        is JMenuBar -> node
        is JPopupMenu -> node
        else -> error("Current menu node $node is not a menu container, cannot $action")
    }
}
