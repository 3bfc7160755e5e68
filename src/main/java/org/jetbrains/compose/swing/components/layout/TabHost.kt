package org.jetbrains.compose.swing.components.layout

import java.awt.Container
import javax.swing.JTabbedPane

/** The tabbed pane a tab is installed in; a tab placed in any other container is a usage error. */
internal fun tabHost(host: Container): JTabbedPane =
    host as? JTabbedPane ?: error("A tab can only be placed in a JTabbedPane, not in ${host.javaClass.name}")
