package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import java.awt.Component
import java.awt.FlowLayout
import java.util.WeakHashMap
import javax.swing.JPanel
import javax.swing.JTabbedPane
import kotlinx.coroutines.DisposableHandle
import org.jetbrains.compose.swing.core.hostContent

/** The header composition of each tab, by the tab's content component. */
private val headers = WeakHashMap<Component, DisposableHandle>()

/** Composes [header] under [context] into a panel shown as the title of the tab at [index]. */
internal fun renderTab(
    tabbedPane: JTabbedPane,
    index: Int,
    header: @Composable () -> Unit,
    context: CompositionContext,
) {
    val component = tabbedPane.getComponentAt(index)
    // Any earlier header of this tab is disposed first, so each tab holds one header composition.
    releaseHeaderOf(tabbedPane, component)
    // The panel is transparent and gapless, so only the header's content shows.
    val panel = JPanel(FlowLayout(FlowLayout.LEADING, 0, 0)).apply { isOpaque = false }
    // Headers are keyed by content component, not index, so they follow a tab when others move.
    headers[component] = hostContent(panel, context, content = header).handle
    tabbedPane.setTabComponentAt(index, panel)
}

/** Disposes the header composition of the tab showing [component], if it has one, and takes it off the tab. */
internal fun releaseHeaderOf(tabbedPane: JTabbedPane, component: Component) {
    // A tab without a header needs nothing done.
    val handle = headers.remove(component) ?: return
    handle.dispose()
    val index = tabbedPane.indexOfComponent(component)
    // Index is -1 once the component has left the pane; its composition is still disposed.
    if (index >= 0) tabbedPane.setTabComponentAt(index, null)
}
