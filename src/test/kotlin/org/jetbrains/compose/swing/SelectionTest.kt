/*
 * Checks selection bindings and lifecycle helpers against real JList, JTable and JTree components
 * in a TestApplication window. Components are built on the EDT first and returned by SwingNode
 * factories, so the test drives them directly while composition binds them to state. Table state
 * holds model rows through sorting and filtering, and tree state holds child-index paths from the
 * root. The last test follows a window's lifecycle through iconify, restore and close.
 */
package org.jetbrains.compose.swing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.awt.Frame
import java.awt.event.WindowEvent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.SortOrder
import javax.swing.table.DefaultTableModel
import javax.swing.tree.DefaultMutableTreeNode
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import org.jetbrains.compose.swing.components.selection.ListState
import org.jetbrains.compose.swing.components.selection.TableState
import org.jetbrains.compose.swing.components.selection.TreeState
import org.jetbrains.compose.swing.components.selection.declareRowFilter
import org.jetbrains.compose.swing.components.selection.listStateBinding
import org.jetbrains.compose.swing.components.selection.rememberListState
import org.jetbrains.compose.swing.components.selection.rememberRowSortChannel
import org.jetbrains.compose.swing.components.selection.rememberSortKeysListener
import org.jetbrains.compose.swing.components.selection.rememberTableState
import org.jetbrains.compose.swing.components.selection.rememberTreeState
import org.jetbrains.compose.swing.components.selection.tableStateBinding
import org.jetbrains.compose.swing.components.selection.treeStateBinding
import org.jetbrains.compose.swing.core.PublishLifecycleOwner
import org.jetbrains.compose.swing.core.findLifecycleOwner
import org.jetbrains.compose.swing.core.rememberLifecycleOwner
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.rememberMirrorState
import org.jetbrains.compose.swing.window.Window

class SelectionTest {
    /**
     * Three rows in model order b, c, a, so an ascending sort on column 0 puts model row 2 ('a')
     * first.
     */
    private fun table() = JTable(DefaultTableModel(arrayOf(arrayOf<Any>("b"), arrayOf<Any>("c"), arrayOf<Any>("a")), arrayOf("name")))

    @Test
    fun `a list's selection and its state agree both ways, until the binding goes`() {
        var bound by mutableStateOf(true)
        lateinit var state: ListState
        val list = onEdt { JList(arrayOf("a", "b", "c")) }
        TestApplication {
            Window(onCloseRequest = {}) {
                // The initial set {1} is what the list must show once the binding is applied.
                state = rememberListState(setOf(1))
                val modifier = if (bound) SwingModifier.listStateBinding(state) else SwingModifier
                SwingNode(factory = { list }, update = { applyModifier(modifier) })
            }
        }.use {
            waitUntil("initial selection shown") { list.selectedIndices.toList() == listOf(1) }
            onEdt { list.selectedIndex = 2 }
            // Checked without waiting, because the user's selection reaches the state within the
            // same EDT call.
            assertEquals(setOf(2), state.selectedIndices)
            state.selectedIndices = setOf(0)
            waitUntil("program's change shown") { list.selectedIndices.toList() == listOf(0) }
            // Swapping to the empty SwingModifier removes the binding, so after settle the user's
            // changes no longer reach the state.
            bound = false
            settle()
            onEdt { list.selectedIndex = 1 }
            assertEquals(setOf(0), state.selectedIndices)
        }
    }

    @Test
    fun `a table's state holds model rows across sorting, and a tree's state its paths`() {
        lateinit var tableState: TableState
        lateinit var treeState: TreeState
        val table = onEdt { table().apply { autoCreateRowSorter = true } }
        val root = DefaultMutableTreeNode("root").apply {
            add(DefaultMutableTreeNode("x").apply { add(DefaultMutableTreeNode("x0")) })
            add(DefaultMutableTreeNode("y"))
        }
        val tree = onEdt { JTree(root) }
        TestApplication {
            Window(onCloseRequest = {}) {
                // Table indices are model rows; tree paths are lists of child indices from the
                // root, so [0, 0] is x0 and [0] is x.
                tableState = rememberTableState(setOf(2))
                treeState = rememberTreeState(setOf(listOf(0, 0)), setOf(listOf(0)))
                SwingNode(factory = { JPanel() }) {
                    SwingNode(factory = { table }, update = { applyModifier(SwingModifier.tableStateBinding(tableState)) })
                    SwingNode(factory = { tree }, update = { applyModifier(SwingModifier.treeStateBinding(treeState)) })
                }
            }
        }.use {
            // Before any sorting, view and model rows coincide, so model row 2 appears as view row
            // 2.
            waitUntil { table.selectedRow == 2 && tree.selectionPath?.lastPathComponent?.toString() == "x0" }
            onEdt { table.rowSorter.sortKeys = listOf(RowSorter.SortKey(0, SortOrder.ASCENDING)) }
            assertEquals(0, onEdt { table.selectedRow }, "model row 2 ('a') sorts first")
            onEdt { table.setRowSelectionInterval(1, 1) }
            assertEquals(setOf(0), tableState.selectedRowIndices, "view row 1 is model row 0 ('b')")
            // With the root shown and x expanded, the rows are root, x, x0, y; the last is y,
            // whose path is [1].
            onEdt { tree.setSelectionRow(tree.rowCount - 1) }
            assertEquals(setOf(listOf(1)), treeState.selectedPaths)
            treeState.expandedPaths = emptySet()
            // Row 1 is x, which was expanded until now through the path [0].
            waitUntil("collapsed by the state") { !tree.isExpanded(1) }
        }
    }

    @Test
    fun `a declared row filter keeps the declared selection, and a header click reports sort keys`() {
        var filter by mutableStateOf<RowFilter<Any, Any>?>(null)
        val reported = mutableListOf<List<RowSorter.SortKey>>()
        val table = onEdt { table() }
        TestApplication {
            Window(onCloseRequest = {}) {
                val sortMirror = rememberMirrorState(emptyList<RowSorter.SortKey>())
                // The channel pairs the sort-key mirror with a listener that records each reported
                // list of sort keys.
                val channel = rememberRowSortChannel(sortMirror, rememberSortKeysListener { reported += it })
                val selection = rememberMirrorState(emptySet<Int>())
                // selectedRowIndices holds model row 1 ('c'); the selection mirror starts empty
                // and no listener is given.
                SwingNode(factory = { table }, update = {
                    declareRowFilter(channel, filter, selection, selectedRowIndices = setOf(1), selectedRowListener = null)
                })
            }
        }.use {
            waitUntil("declared row selected") { table.selectedRow == 1 }
            filter = RowFilter.regexFilter("^[ca]$")
            // The regex keeps 'c' and 'a' and hides 'b', which is model row 0, so the view shrinks
            // to two rows.
            waitUntil("row 'b' hidden") { table.rowCount == 2 }
            // The selection moves to view row 0, where 'c' now sits; converting it back must still
            // give model row 1.
            assertEquals(1, onEdt { table.convertRowIndexToModel(table.selectedRow) })
            // toggleSortOrder is what a header click triggers; the first toggle sorts column 0
            // ascending and is reported once.
            onEdt { table.rowSorter.toggleSortOrder(0) }
            assertEquals(listOf(listOf(RowSorter.SortKey(0, SortOrder.ASCENDING))), reported)
        }
    }

    @Test
    fun `a window's lifecycle follows it, and a published owner is found below its component`() {
        val events = mutableListOf<Lifecycle.Event>()
        var firstState: Lifecycle.State? = null
        lateinit var windowOwner: LifecycleOwner
        var published: LifecycleOwner? = null
        val panel = onEdt { JPanel() }
        val label = onEdt { JLabel() }
        TestApplication {
            Window(onCloseRequest = {}) {
                // firstState keeps the owner's state from the first composition, before the window
                // is shown.
                windowOwner = rememberLifecycleOwner(window)
                if (firstState == null) firstState = windowOwner.lifecycle.currentState
                published = LocalLifecycleOwner.current
                // Publishes the composition's owner on panel, so components below it, such as
                // label, find that same owner.
                PublishLifecycleOwner(panel)
                SwingNode(factory = { panel }) { SwingNode(factory = { label }) }
            }
        }.use {
            val frame = showingWindow() as Frame
            // Added while the window is resumed, so the registry first replays ON_CREATE, ON_START
            // and ON_RESUME to the new observer; the final check drops those three.
            onEdt { windowOwner.lifecycle.addObserver(LifecycleEventObserver { _, event -> events += event }) }
            assertSame(published, onEdt { label.findLifecycleOwner() })
            assertNull(onEdt { JLabel().findLifecycleOwner() }, "an owner published nowhere")
            // With no window manager on the display, the events it would send are posted here.
            onEdt { frame.extendedState = Frame.ICONIFIED; frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED)) }
            // Iconifying pauses and stops the owner, leaving it CREATED.
            assertEquals(Lifecycle.State.CREATED, windowOwner.lifecycle.currentState)
            onEdt { frame.extendedState = Frame.NORMAL; frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_DEICONIFIED)) }
            assertEquals(Lifecycle.State.RESUMED, windowOwner.lifecycle.currentState)
        }
        // Closing the application destroys the window's owner.
        assertEquals(Lifecycle.State.DESTROYED, windowOwner.lifecycle.currentState)
        assertEquals(Lifecycle.State.CREATED, firstState, "not shown yet")
        // Event names lose their 'ON_' prefix; after the replay come the iconify, the restore and
        // the close.
        assertEquals(listOf("PAUSE", "STOP", "START", "RESUME", "PAUSE", "STOP", "DESTROY"), events.drop(3).map { it.name.drop(3) })
    }
}
