@file:JvmName("SelectionComponentsKt")
@file:JvmMultifileClass

package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import javax.swing.JList

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/**
 * Create a stable instance of [ListState] for Swing list box.
 *
 * @param initialSelectedIndices Initial selected item indices.
 */
@Composable
fun rememberListState(initialSelectedIndices: Set<Int> = setOf()): ListState = remember { ListState(initialSelectedIndices) }

/**
 * Bind selected items of the Swing list box to the [ListState]'s selected indices.
 */
fun SwingModifier.listStateBinding(state: ListState): SwingModifier = this.binding(
    JList::class.java,
    state,
    ListStateBindingRead,
    ListStateBindingWrite
)
