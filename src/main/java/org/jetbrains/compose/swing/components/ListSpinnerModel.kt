package org.jetbrains.compose.swing.components

import javax.swing.SpinnerListModel

/** A spinner model over arbitrary [items], which are shown as they are rather than edited as text. */
internal class ListSpinnerModel(items: List<*>) : SpinnerListModel(items)
