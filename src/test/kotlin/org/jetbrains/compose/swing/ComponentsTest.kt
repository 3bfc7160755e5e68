/*
 * Checks composed Swing components through the real components they produce. Each test declares
 * parameters, often from snapshot state, inside TestApplication and waits for the window with
 * showingWindow. It then acts on a component through onEdt, for example by clicking it, swapping
 * its UI or writing state. Finally it polls with waitUntil until the declared or reported value
 * appears. Callbacks append to plain lists, so the assertions check the exact order and count of
 * reports.
 */
package org.jetbrains.compose.swing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.GridLayout
import java.awt.event.ActionListener
import java.awt.event.KeyEvent
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.swing.AbstractButton
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JCheckBoxMenuItem
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JScrollPane
import javax.swing.JSeparator
import javax.swing.JToggleButton
import javax.swing.JToolBar
import javax.swing.KeyStroke
import javax.swing.SwingConstants
import javax.swing.plaf.ToolBarUI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.compose.swing.components.Canvas
import org.jetbrains.compose.swing.components.CheckBoxMenuItem
import org.jetbrains.compose.swing.components.Menu
import org.jetbrains.compose.swing.components.Separator
import org.jetbrains.compose.swing.components.Tray
import org.jetbrains.compose.swing.components.TrayMenuHost
import org.jetbrains.compose.swing.components.MenuItem
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import javax.swing.JMenuItem
import org.jetbrains.compose.swing.components.button.CheckBox
import org.jetbrains.compose.swing.components.button.RadioButton
import org.jetbrains.compose.swing.components.button.ToggleButton
import org.jetbrains.compose.swing.components.layout.BorderPanel
import org.jetbrains.compose.swing.components.layout.BoxPanel
import org.jetbrains.compose.swing.components.layout.Column
import org.jetbrains.compose.swing.components.layout.EmptySpaceUpdate
import org.jetbrains.compose.swing.components.layout.GridPanel
import org.jetbrains.compose.swing.components.layout.ScrollablePanel
import org.jetbrains.compose.swing.components.layout.ToolBar
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.window.MenuBar
import org.jetbrains.compose.swing.window.Window

class ComponentsTest {
    @Test
    fun `check box, radio and toggle buttons report a click and return to an ignored value`() {
        // Each click flips one button: the check box and radio go from false to true and the
        // toggle from true to false, giving the three entries asserted below.
        val reports = mutableListOf<String>()
        TestApplication {
            Window(onCloseRequest = {}) {
                Column {
                    CheckBox("c", checked = false, onCheckedChange = { reports += "c$it" })
                    RadioButton("r", selected = false, onSelectedChange = { reports += "r$it" })
                    ToggleButton("t", selected = true, onSelectedChange = { reports += "t$it" })
                }
            }
        }.use {
            val window = showingWindow()
            // JCheckBox and JRadioButton both extend JToggleButton, so the plain toggle is found
            // by excluding them.
            val buttons = onEdt { listOf(window.find<JCheckBox>(), window.find<JRadioButton>(), window.find<JToggleButton> { it !is JCheckBox && it !is JRadioButton }) }
            // Polls first, because the declared values reach the components only after the
            // window's composition has applied them.
            waitUntil { buttons.map { it.isSelected } == listOf(false, false, true) }
            onEdt { buttons.forEach(AbstractButton::doClick) }
            assertEquals(listOf("ctrue", "rtrue", "tfalse"), reports)
            // The callbacks only record and never change what is declared, so each button must
            // come back to false, false, true.
            waitUntil("ignored clicks undone") { buttons.map { it.isSelected } == listOf(false, false, true) }
        }
    }

    @Test
    fun `a check box with an action listener keeps the user's value until the caller declares another`() {
        var checked by mutableStateOf(false)
        var actions = 0
        TestApplication {
            Window(onCloseRequest = {}) { CheckBox("c", checked, ActionListener { actions++ }) }
        }.use {
            val box = showingWindow().let { w -> onEdt { w.find<JCheckBox>() } }
            onEdt { box.doClick() }
            settle()
            assertEquals(1, actions)
            // The box stays selected although checked is still false.
            assertTrue(onEdt { box.isSelected })
            // checked goes to true and back so that recompositions run and redeclare; only the
            // last value, false, differs from what the box shows and must be written.
            checked = true
            settle()
            checked = false
            waitUntil("the caller's new value shown") { !box.isSelected }
        }
    }

    @Test
    fun `a check box menu item reports, reverts, and takes and clears its accelerator`() {
        val reports = mutableListOf<Boolean>()
        var accelerator by mutableStateOf<KeyStroke?>(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0))
        TestApplication {
            Window(onCloseRequest = {}) {
                MenuBar {
                    Menu("m") { CheckBoxMenuItem("i", false, { reports += it }, accelerator = accelerator) }
                }
            }
        }.use {
            // The window is a JFrame, so the item is reached through its menu bar: the first menu,
            // then its first component.
            val item = showingWindow().let { w -> onEdt { (w as javax.swing.JFrame).jMenuBar.getMenu(0).getMenuComponent(0) as JCheckBoxMenuItem } }
            assertEquals(KeyEvent.VK_A, onEdt { item.accelerator.keyCode })
            onEdt { item.doClick() }
            assertEquals(listOf(true), reports)
            // The reported true is ignored, so the item returns to the declared false.
            waitUntil("ignored change undone") { !item.isSelected }
            // Declaring null must remove the accelerator, not merely leave the old one in place.
            accelerator = null
            waitUntil("accelerator cleared") { item.accelerator == null }
        }
    }

    @Test
    fun `a canvas repaints when state read in onDraw changes`() {
        // The two colour values only need to be distinct so that each paint can be told apart in
        // drawn.
        var color by mutableIntStateOf(0xFF0000)
        val drawn = mutableListOf<Int>()
        TestApplication {
            Window(onCloseRequest = {}, state = org.jetbrains.compose.swing.window.rememberWindowState(size = Dimension(200, 200))) {
                // color is read inside the draw lambda, so a later write to it is expected to
                // cause a repaint without any other recomposition trigger.
                Canvas { _, _ -> drawn += color }
            }
        }.use {
            showingWindow()
            waitUntil("first paint") { drawn.isNotEmpty() }
            color = 0x00FF00
            // Checks the last paint, since earlier paints with the old value may remain in the
            // list.
            waitUntil("repainted with the new state") { drawn.last() == 0x00FF00 }
        }
    }

    @Test
    fun `separator, box panel and grid panel follow their parameters`() {
        var vertical by mutableStateOf(false)
        // GridLayout takes zero for one dimension as "as many as needed". With rows 0 and cols 3,
        // the six labels make 2 rows of 3; with rows 2 and cols 0, they make 2 rows of 3 columns.
        var rows by mutableIntStateOf(0)
        var cols by mutableIntStateOf(3)
        TestApplication {
            Window(onCloseRequest = {}) {
                Column {
                    Separator(orientation = if (vertical) SwingConstants.VERTICAL else SwingConstants.HORIZONTAL)
                    BoxPanel(axis = if (vertical) BoxLayout.X_AXIS else BoxLayout.Y_AXIS) { Separator() }
                    GridPanel(rows = rows, cols = cols) { repeat(6) { SwingNode(factory = { JLabel("$it") }) } }
                }
            }
        }.use {
            val window = showingWindow()
            val separator = onEdt { window.find<JSeparator>() }
            val box = onEdt { window.find<JPanel> { it.layout is BoxLayout } }
            val grid = onEdt { window.find<JPanel> { it.layout is GridLayout } }
            // All three writes happen before any wait, so they may land in a single recomposition,
            // and each component must still follow its own parameter.
            vertical = true
            rows = 2
            cols = 0
            waitUntil { separator.orientation == SwingConstants.VERTICAL }
            waitUntil { (box.layout as BoxLayout).axis == BoxLayout.X_AXIS }
            waitUntil { (grid.layout as GridLayout).let { it.rows == 2 && it.columns == 0 } }
        }
    }

    @Test
    fun `column stacks children top-down at the start edge, border panel places regions`() {
        TestApplication {
            Window(onCloseRequest = {}, state = org.jetbrains.compose.swing.window.rememberWindowState(size = Dimension(400, 300))) {
                BorderPanel(hgap = 4) {
                    Column(modifier = SwingModifier.region(BorderLayout.WEST)) {
                        SwingNode(factory = { JLabel("short") })
                        SwingNode(factory = { JLabel("a longer label") })
                    }
                    SwingNode(factory = { JButton("center") })
                }
            }
        }.use {
            val window = showingWindow()
            // Waits until layout has given the label a size, because the positions below would all
            // be zero before then.
            waitUntil { window.find<JLabel> { it.text == "short" }.width > 0 }
            onEdt {
                val (first, second) = listOf("short", "a longer label").map { t -> window.find<JLabel> { it.text == t } }
                assertEquals(0, first.x)
                assertEquals(0, second.x)
                // The second label starts exactly where the first ends, with no gap.
                assertEquals(first.y + first.height, second.y)
                // The content pane is itself a BorderLayout JPanel sitting in a JLayeredPane, so
                // it and the root pane are excluded to find the BorderPanel.
                val border = window.find<JPanel> { it.layout is BorderLayout && it !is javax.swing.JRootPane && it.parent !is javax.swing.JLayeredPane }
                val layout = border.layout as BorderLayout
                // The Column's panel, as the labels' parent, is what sits in WEST.
                assertEquals(first.parent, layout.getLayoutComponent(BorderLayout.WEST))
                assertEquals(window.find<JButton>(), layout.getLayoutComponent(BorderLayout.CENTER))
            }
        }
    }

    @Test
    fun `a tool bar reports a float it could not perform`() {
        var floating by mutableStateOf(false)
        val reports = mutableListOf<Boolean>()
        TestApplication {
            Window(onCloseRequest = {}) { ToolBar(floating = floating, onFloatingChange = { reports += it }) {} }
        }.use {
            val bar = showingWindow().let { w -> onEdt { w.find<JToolBar>() } }
            // A bare ToolBarUI gives the bar no way to float, so declaring floating = true must
            // come back as a report of false.
            onEdt { bar.setUI(object : ToolBarUI() {}) }
            floating = true
            waitUntil("refusal reported") { reports == listOf(false) }
        }
    }

    @Test
    fun `a tray shows its icon where a tray is supported, and warns once where none is`() {
        val err = ByteArrayOutputStream()
        val saved = System.err
        // System.err is captured so that the warning can be counted, and it is restored in finally
        // before the assertion.
        System.setErr(PrintStream(err, true))
        val supported = java.awt.SystemTray.isSupported()
        try {
            TestApplication {
                Window(onCloseRequest = {}) {}
                Tray(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), onAction = {}, tooltip = "tip")
            }.use {
                showingWindow()
                if (supported) waitUntil { java.awt.SystemTray.getSystemTray().trayIcons.singleOrNull()?.toolTip == "tip" }
            }
        } finally {
            System.setErr(saved)
        }
        // Exactly one warning when no tray is supported, and none when one is.
        assertEquals(if (supported) 0 else 1, Regex("system tray is not supported").findAll(err.toString()).count())
    }

    @Test
    fun `a scrollable panel tracks a wider viewport, and an empty space takes its sizes`() {
        val panel = ScrollablePanel()
        onEdt {
            panel.preferredSize = Dimension(50, 50)
            // The viewport is 200 by 30 while the panel prefers 50 by 50. The viewport is wider,
            // so the panel tracks its width; it is shorter, so the panel does not track its
            // height.
            val pane = JScrollPane(panel).apply { setSize(200, 30); doLayout() }
            pane.viewport.setSize(200, 30)
            // The viewport's own preferred size must not stand in for the panel's.
            pane.viewport.preferredSize = Dimension(10, 10)
            assertTrue(panel.scrollableTracksViewportWidth)
            assertEquals(false, panel.scrollableTracksViewportHeight)
        }
        val size = Dimension(7, 9)
        TestApplication {
            Window(onCloseRequest = {}) {
                // One size is passed as the preferred, minimum and maximum size, and all three are
                // checked on the label.
                SwingNode(factory = { JLabel("gap") }, update = EmptySpaceUpdate(size, size, size, SwingModifier))
            }
        }.use {
            val label = showingWindow().let { w -> onEdt { w.find<JLabel>() } }
            waitUntil { label.preferredSize == size && label.minimumSize == size && label.maximumSize == size }
        }
    }

    @Test
    fun `the tray menu is composed into a popup at the cursor and disposed when it hides`() {
        var opened = 0
        lateinit var host: TrayMenuHost
        TestApplication {
            Window(onCloseRequest = {}) {}
            val context = rememberCompositionContext()
            host = remember { TrayMenuHost(context) { MenuItem("Open", onClick = { opened++ }) } }
        }.use {
            showingWindow()
            // The menu is opened at a fixed point, and the item is found as the only showing
            // JMenuItem in any window.
            onEdt { host.showMenu(20, 20) }
            val item = onEdt { java.awt.Window.getWindows().flatMap { it.descendants().toList() }.filterIsInstance<JMenuItem>().single { it.isShowing } }
            onEdt { item.doClick() }
            assertEquals(1, opened)
            onEdt { host.closeMenu() }
            // Once the menu is closed, its item must leave its parent, which shows that the menu's
            // composition was disposed along with the popup.
            waitUntil("menu composition disposed with the popup") { item.parent == null && !item.isShowing }
        }
    }
}
