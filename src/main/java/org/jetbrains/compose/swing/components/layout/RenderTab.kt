package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionContext
import java.awt.Component
import java.awt.FlowLayout
import java.util.WeakHashMap
import javax.swing.JPanel
import javax.swing.JTabbedPane
import org.jetbrains.compose.swing.core.SwingFrameClock
import org.jetbrains.compose.swing.node.SwingApplier
import org.jetbrains.compose.swing.node.SwingCompositionOwner
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** The header composition of each tab, by the tab's content component. */
private val headers = WeakHashMap<Component, Pair<Composition, SwingCompositionOwner>>()

/** Composes [header] under [context] into a panel shown as the title of the tab at [index]. */
internal fun renderTab(
    tabbedPane: JTabbedPane,
    index: Int,
    header: @Composable () -> Unit,
    context: CompositionContext,
) {
    val component = tabbedPane.getComponentAt(index)
    releaseHeaderOf(tabbedPane, component)
    val panel = JPanel(FlowLayout(FlowLayout.LEADING, 0, 0)).apply { isOpaque = false }
    // The header's own nodes settle on a clock of their own; recomposition still follows the context.
    val owner = SwingCompositionOwner(SwingFrameClock())
    val composition = Composition(SwingApplier(SwingNodeHolder(panel).apply { attachedTo(owner) }), context)
    headers[component] = composition to owner
    composition.setContent(header)
    tabbedPane.setTabComponentAt(index, panel)
}

/** Disposes the header composition of the tab showing [component], if it has one, and takes it off the tab. */
internal fun releaseHeaderOf(tabbedPane: JTabbedPane, component: Component) {
    val (composition, owner) = headers.remove(component) ?: return
    composition.dispose()
    owner.dispose()
    val index = tabbedPane.indexOfComponent(component)
    if (index >= 0) tabbedPane.setTabComponentAt(index, null)
}
