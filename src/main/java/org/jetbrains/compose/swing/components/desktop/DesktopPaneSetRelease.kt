/*
 * Installs or clears the release callback of a JDesktopPane holder.
 */
package org.jetbrains.compose.swing.components.desktop

import javax.swing.JDesktopPane
import org.jetbrains.compose.swing.node.SwingNodeHolder

private object DesktopPaneSetRelease : (SwingNodeHolder<out JDesktopPane>, ((JDesktopPane) -> Unit)?) -> Unit {
    override fun invoke(
        holder: SwingNodeHolder<out JDesktopPane>,
        release: ((JDesktopPane) -> Unit)?
    ) {
        // A null release clears releaseBlock, and otherwise the wrapper reads holder.component
        // when it runs, not when it is installed.
        holder.releaseBlock = release?.let { r -> { r(holder.component) } }
    }
}
