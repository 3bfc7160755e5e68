package org.jetbrains.compose.swing.modifier

import org.jetbrains.compose.swing.annotations.InternalSwingUiApi

/**
 * State of a modifier chain attached to a Swing component.
 */
@InternalSwingUiApi
internal class SwingModifierState {
    /**
     * Live elements of the current (committed) chain, keyed by element key.
     */
    internal val records = LinkedHashMap<Any, ElementRecord<*, *>>()

    /**
     * Live elements of the current chain that are additive, in chain order.
     * See [SwingModifier.NodeElement.additive].
     */
    internal val additiveRecords = ArrayList<ElementRecord<*, *>>()

    /**
     * The modifier chain that was last applied.
     */
    internal var applied: SwingModifier = SwingModifier

    /**
     * Buffers for the incoming chain's elements, keyed and additive.
     */
    internal val incomingKeyed = LinkedHashMap<Any, SwingModifier.NodeElement<*, *>>()
    /**
     * Additive elements can repeat, so they go in a list in chain order instead of a map where a
     * second one would replace the first by key.
     */
    internal val incomingAdditive = ArrayList<SwingModifier.NodeElement<*, *>>()
}
