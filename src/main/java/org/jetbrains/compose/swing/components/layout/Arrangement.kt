package org.jetbrains.compose.swing.components.layout

/** How children are spaced along a layout's main axis. */
interface Arrangement {
    /** Writes into [positions] where each child of the given [sizes] starts within [totalSize]. */
    interface Vertical {
        /**
         * positions must have at least as many entries as sizes.
         */
        fun arrange(totalSize: Int, sizes: IntArray, positions: IntArray)
    }

    companion object {
        /** Children packed from the top edge. */
        val Top: Vertical = object : Vertical {
            override fun arrange(totalSize: Int, sizes: IntArray, positions: IntArray) {
                // Sizes 20, 30 and 10 give positions 0, 20 and 50; totalSize is never read, so
                // children past it overflow.
                var next = 0
                for (i in sizes.indices) {
                    positions[i] = next
                    next += sizes[i]
                }
            }
        }
    }
}

/** Where a child sits across a layout's main axis. */
interface Alignment {
    /** The offset of a child of [size] within [space]. */
    interface Horizontal {
        fun align(size: Int, space: Int): Int
    }

    companion object {
        /** At the start (left) edge. */
        val Start: Horizontal = object : Horizontal {
            // The offset is 0 whatever the child's size or the space.
            override fun align(size: Int, space: Int): Int = 0
        }
    }
}

/** An arrangement as a value: equal for the same arrangement. */
internal data class VerticalAxisArrangement(val arrangement: Arrangement.Vertical)

/** An alignment as a value: equal for the same alignment. */
internal data class HorizontalAxisAlignment(val alignment: Alignment.Horizontal)
