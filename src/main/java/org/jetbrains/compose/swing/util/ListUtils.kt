package org.jetbrains.compose.swing.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Fast iteration over a list that does not allocate an iterator and does not check for concurrent modification.
 */
@OptIn(ExperimentalContracts::class)
internal inline fun <T> List<T>.fastForEach(range: IntRange = indices, action: (T) -> Unit) {
    // The contract lets callers assign vals or smart-cast inside the lambda as if it were inline
    // code.
    contract { callsInPlace(action) }
    // Indexes directly, so this is only cheap for random-access lists; a size change during
    // iteration is not detected.
    for (index in range) action(this[index])
}

/**
 * Fast iteration over a list that does not allocate an iterator and does not check for concurrent modification.
 */
@OptIn(ExperimentalContracts::class)
internal inline fun <T> List<T>.fastForEachIndexed(range: IntRange = indices, action: (Int, T) -> Unit) {
    contract { callsInPlace(action) }
    // Index passed is the list index, not the position within the range.
    for (index in range) action(index, this[index])
}
