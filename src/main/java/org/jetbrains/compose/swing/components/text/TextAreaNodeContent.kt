/*
 * Describes a JTextArea node as a function that the node updater calls. invoke runs configure with
 * the updater as its receiver. configure passes rows and columns through update, the text and its
 * mirror through declareText, and the editable, wrap and tab settings through set. It applies the
 * modifier last.
 */
package org.jetbrains.compose.swing.components.text

import javax.swing.JTextArea
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

internal class TextAreaNodeContent(
    private val rows: Int,
    private val columns: Int,
    private val value: String,
    private val mirror: MirrorState<String>,
    private val editable: Boolean,
    private val lineWrap: Boolean,
    private val wrapStyleWord: Boolean,
    private val tabSize: Int,
    private val modifier: SwingModifier,
) : (SwingNodeUpdater<JTextArea>) -> Unit {
    /**
     * Delegating to the extension makes update, set and component resolve against the updater.
     */
    override fun invoke(updater: SwingNodeUpdater<JTextArea>) {
        updater.configure()
    }

    fun SwingNodeUpdater<JTextArea>.configure() {
        update(rows) { component.rows = it }
        update(columns) { component.columns = it }
        declareText(value, mirror)
        set(editable) { component.isEditable = it }
        set(lineWrap) { component.lineWrap = it }
        set(wrapStyleWord) { component.wrapStyleWord = it }
        set(tabSize) { component.tabSize = it }
        // Runs after every property call, so the modifier acts on the component once they are
        // done.
        applyModifier(modifier)
    }
}
