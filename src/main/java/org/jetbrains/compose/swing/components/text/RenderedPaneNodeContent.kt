/*
 * Shows markup in a read-only editor pane. The pane is made non-editable first. The kit, base URL
 * and markup are then grouped into one RenderedSource and applied together in a single set block,
 * and the modifier follows.
 */
package org.jetbrains.compose.swing.components.text

import java.net.URL
import javax.swing.JEditorPane
import javax.swing.text.EditorKit
import javax.swing.text.html.HTMLDocument
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class RenderedPaneNodeContent(
    val kit: EditorKit,
    val baseUrl: URL,
    val markup: String,
    val modifier: SwingModifier,
) : (SwingNodeUpdater<JEditorPane>) -> Unit {

    override fun invoke(updater: SwingNodeUpdater<JEditorPane>) {
        with(updater) {
            // A rendered pane is display-only
            set(false) { component.isEditable = it }
            set(RenderedSource(kit, baseUrl, markup)) { source ->
                val pane = component
                // The kit installs a fresh document, so the base URL and text must come after it.
                // The base is set before the text so relative links resolve, and non-HTML
                // documents get no base.
                pane.editorKit = source.kit
                (pane.document as? HTMLDocument)?.base = source.baseUrl
                pane.text = source.markup
            }
            applyModifier(modifier)
        }
    }
}
