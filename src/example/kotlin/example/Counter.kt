/*
 * Runs a desktop app with one window whose title counts button clicks and whose check box shows
 * its own state. Both values are remembered state in the application scope, so each change
 * recomposes the title or label that reads it. Closing the window or choosing File, Exit ends the
 * application.
 */
package example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import org.jetbrains.compose.swing.components.Menu
import org.jetbrains.compose.swing.components.MenuItem
import org.jetbrains.compose.swing.components.button.Button
import org.jetbrains.compose.swing.components.button.CheckBox
import org.jetbrains.compose.swing.components.layout.Column
import org.jetbrains.compose.swing.window.MenuBar
import org.jetbrains.compose.swing.window.Window
import org.jetbrains.compose.swing.window.application

fun main() = application {
    var clicks by remember { mutableIntStateOf(0) }
    var checked by remember { mutableStateOf(false) }
    Window(onCloseRequest = ::exitApplication, title = "Clicked $clicks times") {
        MenuBar {
            Menu("File") {
                MenuItem("Exit", onClick = ::exitApplication)
            }
        }
        Column {
            // Incrementing the state recomposes the title; after three clicks it reads "Clicked 3
            // times".
            Button("Click me", onClick = { clicks++ })
            CheckBox("Checked: $checked", checked, onCheckedChange = { checked = it })
        }
    }
}
