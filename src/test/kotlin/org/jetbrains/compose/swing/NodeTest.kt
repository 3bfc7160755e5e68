/*
 * Checks how SwingNode trees inside a TestApplication window follow Compose state. Each test
 * writes state on the test thread, lets recomposition run with waitUntil or settle, and reads
 * components through onEdt. The tests cover keyed child order and release, a declared property
 * that undoes ignored user changes, keyed modifier node reuse, and action callbacks that must see
 * the newest lambda.
 */
package org.jetbrains.compose.swing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Component
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.compose.swing.components.button.Button
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.actionListener
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.declare
import org.jetbrains.compose.swing.node.rememberMirrorState
import org.jetbrains.compose.swing.window.Window

class NodeTest {
    /**
     * Casts every child to JLabel, so it only works on panels that hold labels alone.
     */
    private fun labelsOf(panel: JPanel) = panel.components.map { (it as JLabel).text }

    @Test
    fun `children follow keyed items, each removed one released once, and the parent settles after them`() {
        var items by mutableStateOf(listOf("a", "b", "c"))
        var hidden by mutableStateOf(setOf<String>())
        val released = mutableListOf<String>()
        val settledCounts = mutableListOf<Int>()
        // Reassigned by the factory, so the test thread reads the panel that composition created.
        var panel = JPanel()
        TestApplication {
            Window(onCloseRequest = {}) {
                // The update block records the child count each time the panel settles after its
                // children.
                SwingNode(
                    factory = { JPanel().also { panel = it } },
                    update = { settleWithChildren { settledCounts += it.componentCount } },
                ) {
                    for (item in items) key(item) {
                        if (item !in hidden) {
                            SwingNode(factory = { JLabel(item) }, onRelease = { released += it.text })
                        }
                    }
                }
            }
        }.use {
            waitUntil { panel.isShowing && panel.componentCount == 3 }
            assertEquals(3, settledCounts.last())
            items = listOf("c", "a", "b")
            waitUntil("reordered") { labelsOf(panel) == listOf("c", "a", "b") }
            hidden = setOf("c")
            // 'c' stays in items but is hidden, so it has no node and the labels read b, a, d.
            items = listOf("b", "c", "a", "d")
            waitUntil("moved among attached siblings") { labelsOf(panel) == listOf("b", "a", "d") }
            items = listOf("d")
            waitUntil("removed") { labelsOf(panel) == listOf("d") }
            // c was released when hidden, and b and a when dropped from items; sorting then
            // reversing makes the check independent of release order, and a double release would
            // add an entry.
            assertEquals(listOf("c", "b", "a"), released.sorted().reversed())
            assertEquals(1, settledCounts.last())
        }
    }

    @Test
    fun `a declared property follows the caller, and an ignored user change is undone`() {
        var declared by mutableStateOf(false)
        var accept = false
        val reports = mutableListOf<Boolean>()
        var box = JCheckBox()
        TestApplication {
            Window(onCloseRequest = {}) {
                // One mirror feeds declare, which writes the caller's value into the box, and
                // report, which receives the user's value.
                val mirror = rememberMirrorState(declared)
                SwingNode(factory = { JCheckBox().also { box = it } }, update = {
                    declare(declared, mirror, JCheckBox::isSelected, JCheckBox::setSelected)
                    applyModifier(SwingModifier.actionListener<JCheckBox> {
                        mirror.report(isSelected) { reports += it; if (accept) declared = it }
                    })
                })
            }
        }.use {
            waitUntil { box.isShowing }
            declared = true
            waitUntil("declared value shown") { box.isSelected }
            // doClick flips the box to false and fires the listener synchronously on the EDT, so
            // reports already holds false.
            onEdt { box.doClick() }
            assertEquals(listOf(false), reports)
            // declared stayed true, so the box is put back to selected.
            waitUntil("ignored change undone") { box.isSelected }
            accept = true
            onEdt { box.doClick() }
            // Now declared becomes false, so the box must stay cleared after the recomposition.
            settle()
            assertEquals(false, onEdt { box.isSelected })
            assertEquals(false, declared)
        }
    }

    @Test
    fun `a modifier chain is applied, updated, reordered and removed by key`() {
        val log = mutableListOf<String>()
        // Nodes are matched by key, which is the name; equals over name and value decides whether
        // update runs.
        class Tag(val name: String, val value: Int) : SwingModifier.NodeElement<Component, SwingModifier.Node<Component>>() {
            override val targetType = Component::class.java
            override val key: Any get() = name
            override fun create() = object : SwingModifier.Node<Component>() {
                override fun onAttach() { log += "attach $name" }
                override fun onDetach() { log += "detach $name" }
            }
            override fun update(node: SwingModifier.Node<Component>) { log += "update $name=$value" }
            override fun equals(other: Any?) = other is Tag && other.name == name && other.value == value
            override fun hashCode() = name.hashCode() + value
        }
        var chain by mutableStateOf<SwingModifier>(Tag("a", 1).then(Tag("b", 1)))
        var shown by mutableStateOf(true)
        TestApplication {
            Window(onCloseRequest = {}) {
                if (shown) SwingNode(factory = { JLabel() }, update = { applyModifier(chain) })
            }
        }.use {
            waitUntil { log.size == 4 }
            assertEquals(listOf("attach a", "update a=1", "attach b", "update b=1"), log)
            log.clear()
            chain = Tag("b", 1).then(Tag("a", 2))
            waitUntil { log.isNotEmpty() }
            // Moving b neither reattaches nor updates it; a keeps its node by key, and only its
            // new value is applied.
            assertEquals(listOf("update a=2"), log)
            log.clear()
            chain = Tag("a", 2)
            waitUntil { log.isNotEmpty() }
            // Only b's node is detached; a is equal to before, so nothing is logged for it.
            assertEquals(listOf("detach b"), log)
            log.clear()
            shown = false
            waitUntil { log.isNotEmpty() }
            assertEquals(listOf("detach a"), log)
        }
    }

    @Test
    fun `a changed action callback is called once with the newest, and a removed listener stops`() {
        val calls = mutableListOf<String>()
        var name by mutableStateOf("first")
        var extra by mutableStateOf(true)
        lateinit var button: JButton
        TestApplication {
            Window(onCloseRequest = {}) {
                // Read in composition, so every recomposition gives Button a new lambda that
                // captures the current name.
                val current = name
                val modifier = if (extra) SwingModifier.actionListener { _ -> calls += "extra" } else SwingModifier
                Button("b", onClick = { calls += current }, modifier = modifier)
            }
        }.use {
            button = showingWindow().find<JButton>()
            name = "second"
            settle()
            onEdt { button.doClick() }
            // Sorted because listener order is not asserted; a single 'second' shows that the
            // 'first' lambda is gone.
            assertEquals(listOf("extra", "second"), calls.sorted())
            calls.clear()
            extra = false
            settle()
            onEdt { button.doClick() }
            assertEquals(listOf("second"), calls)
        }
    }
}
