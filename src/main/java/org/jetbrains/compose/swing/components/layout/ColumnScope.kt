package org.jetbrains.compose.swing.components.layout

import java.awt.Component

/** The receiver of a [Column]'s content. */
interface ColumnScope

/** Holds the per-child alignments that the column's [LinearLayout] honours over its own. */
internal class ColumnScopeImpl : ColumnScope {
    /**
     * A child with no entry takes the column's own alignment.
     */
    val placements: MutableMap<Component, Alignment.Horizontal> = HashMap()
}
