/*
 * Keeps a TreeState across recompositions and binds it to a JTree through getTreeState and
 * setTreeState.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JTree
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

@Composable
public fun rememberTreeState(
    initialSelectedPaths: Set<List<Int>> = emptySet(),
    initialExpandedPaths: Set<List<Int>> = emptySet(),
): TreeState = remember {
    TreeState(
        initialSelectedPaths = initialSelectedPaths,
        initialExpandedPaths = initialExpandedPaths,
    )
}

public fun SwingModifier.treeStateBinding(state: TreeState): SwingModifier =
    binding(JTree::class.java, state, ::getTreeState, ::setTreeState)
