package org.jetbrains.compose.swing.components.layout

import java.awt.Component
import java.awt.Container

/**
 * Scratch buffers reused across layout passes, sized to the child count.
 */
internal class PassRoom {

    private val children = ArrayList<Component>()
    private var sizes = IntArray(0)
    private var positions = IntArray(0)

    /** The visible children of [parent], freshly collected each call. */
    fun visibleChildrenOf(parent: Container): List<Component> {
        // The same list is returned every call, so a caller must finish with it before the next
        // call overwrites it.
        children.clear()
        for (i in 0 until parent.componentCount) {
            val c = parent.getComponent(i)
            if (c.isVisible) children += c
        }
        return children
    }

    /** A reusable per-child size buffer of [count] entries. */
    fun sizes(count: Int): IntArray {
        // Sizes are not cleared when the count is unchanged, so callers must write every entry
        // before reading it.
        if (sizes.size != count) sizes = IntArray(count)
        return sizes
    }

    /** A reusable per-child position buffer of [count] entries. */
    fun positions(count: Int): IntArray {
        // Positions are zeroed on reuse, so callers may accumulate into them; a new array is
        // already zeroed.
        if (positions.size != count) positions = IntArray(count) else positions.fill(0)
        return positions
    }
}
