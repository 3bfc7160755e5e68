/*
 * Checks the window layer: application returning on exit, Window content and title recomposing,
 * close requests and size reaching WindowState, and Dialog, MenuBar, GlassPane and LocalWindow
 * wiring, plus findRecomposer. Windows are located through AWT's own window lists, so each test
 * expects exactly one displayable JFrame and relies on earlier tests having disposed theirs.
 */
package org.jetbrains.compose.swing

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Dimension
import java.awt.Frame
import java.awt.Window
import java.awt.event.WindowEvent
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenuBar
import javax.swing.JMenuItem
import javax.swing.JPanel
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue
import org.jetbrains.compose.swing.components.Menu
import org.jetbrains.compose.swing.components.MenuItem
import org.jetbrains.compose.swing.components.button.Button
import org.jetbrains.compose.swing.core.findRecomposer
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.window.Dialog
import org.jetbrains.compose.swing.window.GlassPane
import org.jetbrains.compose.swing.window.LocalWindow
import org.jetbrains.compose.swing.window.MenuBar
import org.jetbrains.compose.swing.window.Window
import org.jetbrains.compose.swing.window.WindowState
import org.jetbrains.compose.swing.window.application
import org.jetbrains.compose.swing.window.rememberWindowState

class WindowTest {
    /**
     * Frame.getFrames also lists disposed frames; filtering on isDisplayable keeps only live ones.
     */
    private fun frames() = Frame.getFrames().filterIsInstance<JFrame>().filter { it.isDisplayable }

    @Test
    fun `exitApplication returns from application`() {
        var returned = false
        // application blocks until exit, so it runs on its own thread; returned is set only if it
        // comes back.
        val runner = thread {
            application(exitProcessOnExit = false) {
                Window(onCloseRequest = ::exitApplication) {}
                // Exits right after the first composition, without any close request.
                LaunchedEffect(Unit) { exitApplication() }
            }
            returned = true
        }
        // A timed join, so a hang fails the assertion instead of stalling the test run.
        runner.join(10_000)
        assertTrue(returned)
        assertTrue(frames().isEmpty(), "the window is disposed")
    }

    @Test
    fun `a window shows content that recomposes, and a click writes state`() {
        var clicks by mutableIntStateOf(0)
        TestApplication {
            Window(onCloseRequest = {}, title = "Clicks $clicks") {
                Button("Click", onClick = { clicks++ })
            }
        }.use {
            waitUntil("window shown") { frames().any { it.isShowing } }
            val frame = onEdt { frames().single() }
            // doClick runs onClick on the EDT; the title then changes only through recomposition,
            // hence the wait.
            onEdt { frame.find<JButton>().doClick() }
            waitUntil("title follows clicks") { frame.title == "Clicks 1" }
        }
        // Closing the TestApplication must dispose the frame as well.
        waitUntil("window disposed") { frames().isEmpty() }
    }

    @Test
    fun `closing calls onCloseRequest, and the state follows a resize`() {
        var closeRequests = 0
        lateinit var state: WindowState
        TestApplication {
            state = rememberWindowState(size = Dimension(300, 200))
            Window(onCloseRequest = { closeRequests++ }, state = state) {}
        }.use {
            waitUntil { frames().any { it.isShowing } }
            val frame = onEdt { frames().single() }
            assertEquals(Dimension(300, 200), onEdt { frame.size })
            // A synthetic close event; the callback runs during dispatch, so the count is checked
            // at once.
            onEdt { frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_CLOSING)) }
            assertEquals(1, closeRequests)
            // onCloseRequest only counts, so the window must not close itself.
            assertTrue(onEdt { frame.isShowing }, "the window stays until the caller removes it")
            onEdt { frame.size = Dimension(320, 240) }
            // A resize made on the frame, not through the state, must flow back into it.
            waitUntil("state follows the user's resize") { state.size == Dimension(320, 240) }
        }
    }

    @Test
    fun `a dialog, a menu bar, a glass pane and LocalWindow`() {
        var menuClicks = 0
        var localWindow: Window? = null
        TestApplication {
            Window(onCloseRequest = {}) {
                localWindow = LocalWindow.current
                MenuBar { Menu("File") { MenuItem("Count", onClick = { menuClicks++ }) } }
                GlassPane { SwingNode(factory = { JLabel("over") }) }
                val modality = java.awt.Dialog.ModalityType.APPLICATION_MODAL
                // window is the frame of the enclosing Window scope, checked below as the dialog's
                // owner.
                Dialog(onCloseRequest = {}, owner = window, title = "A dialog", modality = modality) {
                    SwingNode(factory = { JLabel("in dialog") })
                }
            }
        }.use {
            waitUntil { Window.getWindows().any { it is JDialog && it.isShowing } }
            val frame = onEdt { frames().single() }
            assertSame(frame, localWindow)
            val bar = onEdt { frame.jMenuBar } as JMenuBar
            // Menu 0 is File and its item 0 is Count; doClick fires onClick synchronously.
            onEdt { (bar.getMenu(0).getMenuComponent(0) as JMenuItem).doClick() }
            assertEquals(1, menuClicks)
            val glass = onEdt { frame.glassPane as JPanel }
            // Swing glass panes start hidden, so the visibility check shows that GlassPane turned
            // it on.
            assertTrue(onEdt { glass.isVisible && glass.find<JLabel>().text == "over" })
            val dialog = onEdt { Window.getWindows().filterIsInstance<JDialog>().single { it.isShowing } }
            assertEquals("A dialog", dialog.title)
            assertSame(frame, dialog.owner)
        }
    }

    @Test
    fun `findRecomposer finds the recomposer driving window content`() {
        var shown by mutableStateOf(true)
        TestApplication {
            Window(onCloseRequest = {}) { if (shown) Button("b", onClick = {}) }
        }.use {
            waitUntil { frames().any { it.isShowing } }
            val button = onEdt { frames().single().find<JButton>() }
            // Looked up from a component that the recomposer created.
            val recomposer = onEdt { button.findRecomposer() }!!
            // ShutDown would mean a recomposer that no longer runs.
            assertTrue(onEdt { recomposer.currentState.value.name } != "ShutDown")
            shown = false
            // The removed button loses its parent once the recomposition reaches Swing.
            waitUntil("button removed") { button.parent == null }
            assertFalse(onEdt { frames().single().descendants().any { it is JButton } })
        }
    }
}
