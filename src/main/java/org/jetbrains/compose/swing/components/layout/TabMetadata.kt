package org.jetbrains.compose.swing.components.layout

import javax.swing.Icon
import javax.swing.JTabbedPane

/** What a tab shows besides its content: [title], [icon] and [tooltip]. */
internal data class TabMetadata(val title: String?, val icon: Icon?, val tooltip: String?) {
    fun applyTo(tabbedPane: JTabbedPane, index: Int) {
        // All three are written each time, so a null clears that part.
        tabbedPane.setTitleAt(index, title)
        tabbedPane.setIconAt(index, icon)
        tabbedPane.setToolTipTextAt(index, tooltip)
    }
}
