package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import java.awt.Component
import java.awt.Container
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SlotAttachment

/**
 * A single tab's attachment: on [install] it inserts [component] as a tab in the host pane,
 * applying the [metadata], and renders [header] under [headerContext] when the tab declares one.
 * The returned callback releases the header and removes the tab again.
 */
internal class TabAttachment(
    val metadata: TabMetadata,
    val header: (@Composable () -> Unit)?,
    val headerContext: CompositionContext,
    val mirror: MirrorState<Int>,
) : SlotAttachment {
    override fun install(host: Container, component: Component, index: Int): () -> Unit {
        val tabbedPane = tabHost(host)
        mirror.write {
            tabbedPane.insertTab(metadata.title, metadata.icon, component, metadata.tooltip, index)
            // The tab index is looked up again after insertion rather than reusing the requested
            // index.
            metadata.applyTo(tabbedPane, tabbedPane.indexOfComponent(component))
        }
        // The header is rendered outside mirror.write, after the tab exists, so it has a tab index
        // to attach to.
        if (header != null) renderTab(tabbedPane, tabbedPane.indexOfComponent(component), header, headerContext)
        return {
            // The header is released before the tab is removed, while indexOfComponent can still
            // find it.
            releaseHeaderOf(tabbedPane, component)
            mirror.write { tabbedPane.remove(component) }
        }
    }
}
