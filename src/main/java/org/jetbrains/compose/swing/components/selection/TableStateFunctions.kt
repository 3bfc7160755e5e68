/*
 * Composable helpers that keep a TableState across recompositions and attach it to a JTable
 * through a SwingModifier binding.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import javax.swing.JTable

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/**
 * Remember has no keys, so later changes to initialSelectedRowIndices are ignored; null passes
 * straight through to TableState.
 */
@Composable
public fun rememberTableState(
    initialSelectedRowIndices: Set<Int>? = emptySet(),
): TableState = remember { TableState(initialSelectedRowIndices) }

/**
 * TableState's bind and unbind serve as the attach and detach callbacks.
 */
public fun SwingModifier.tableStateBinding(state: TableState): SwingModifier =
    binding(JTable::class.java, state, TableState::bind, TableState::unbind)
