package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import java.awt.event.HierarchyEvent
import javax.swing.JToolBar
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import javax.swing.UIManager
import javax.swing.plaf.basic.BasicToolBarUI
import org.jetbrains.compose.swing.constants.Orientation
import org.jetbrains.compose.swing.core.reportCallerFailure
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.listener.hierarchyListener
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.rememberMirrorState

private const val ROLLOVER_DEFAULT = "ToolBar.isRollover"

/**
 * A [JToolBar] whose floating state is mirrored to [floating] and reported
 * through [onFloatingChange].
 */
@Composable
fun ToolBar(
    modifier: SwingModifier = SwingModifier,
    @Orientation orientation: Int = SwingConstants.HORIZONTAL,
    floatable: Boolean = true,
    floating: Boolean = false,
    onFloatingChange: (Boolean) -> Unit = {},
    rollover: Boolean? = null,
    content: @Composable () -> Unit = {},
) {
    val mirror = rememberMirrorState(false)
    mirror.subscribe()
    //Whether the last settle could not bring the tool bar into the requested state.
    val refused = remember { booleanArrayOf(false) }
    //Bumped on hierarchy changes while a settle is refused, so the node recomposes
    //and settles again.
    val placements = remember { mutableIntStateOf(0) }
    // Reading the counter here subscribes this composition, so each bump recomposes and runs the
    // settle again.
    placements.intValue
    //Last floating state reported to onFloatingChange.
    val reported = remember { arrayOfNulls<Boolean>(1) }
    val factory: () -> JToolBar = remember(orientation, rollover) {
        {
            JToolBar(orientation).also { bar ->
                if (rollover != null) bar.isRollover = rollover
            }
        }
    }
    SwingNode(
        factory = factory,
        update = {
            set(orientation) { this.orientation = it }
            set(floatable) { isFloatable = it }
            update(rollover) { isRollover = it ?: UIManager.getBoolean(ROLLOVER_DEFAULT) }
            applyModifier(
                modifier.hierarchyListener { event ->
                    if (event.changeFlags and HierarchyEvent.PARENT_CHANGED.toLong() == 0L) return@hierarchyListener
                    val toolBar = event.component as JToolBar
                    val nowFloating = toolBar.isFloating()
                    // Only hierarchy changes this code did not cause itself trigger a retry, so a
                    // refused float is tried again once the tool bar gains a window ancestor.
                    if (refused[0] && !mirror.isWriting) placements.intValue += 1
                    // onFloatingChange is only called for states the mirror accepts as observed,
                    // and reported is kept in step with them.
                    if (mirror.observed(nowFloating)) {
                        reported[0] = nowFloating
                        onFloatingChange(nowFloating)
                    }
                },
            )
            settleWithChildren { toolBar ->
                mirror.settle(floating, { toolBar.isFloating() }, { want -> toolBar.applyFloating(want) })
                // Read back after settle because the tool bar may not have taken the requested
                // state.
                val nowFloating = toolBar.isFloating()
                // reported starts as null, so the first settle always counts as a change.
                val changed = reported[0] != nowFloating
                reported[0] = nowFloating
                // For example, floating = true while the tool bar has no window leaves nowFloating
                // false, so the settle is refused.
                refused[0] = floating != nowFloating
                //Tell the caller about a state it asked against but could not change.
                if (refused[0] && changed) {
                    // A throwing callback is reported rather than rethrown, so it cannot abort the
                    // rest of the node update.
                    try {
                        onFloatingChange(nowFloating)
                    } catch (failure: Throwable) {
                        reportCallerFailure(failure)
                    }
                }
            }
        },
        onRelease = { toolBar ->
            if (toolBar.isFloating()) {
                // Releasing a floating tool bar disposes the window it floats in, so that window
                // does not outlive the node.
                SwingUtilities.getWindowAncestor(toolBar)?.dispose()
            }
        },
        content = content,
    )
}

/**
 * Whether the tool bar's [BasicToolBarUI] shows it floating; false for other UIs.
 */
private fun JToolBar.isFloating(): Boolean = (ui as? BasicToolBarUI)?.isFloating ?: false

/**
 * Floats or docks the tool bar through its [BasicToolBarUI]; floating is skipped
 * while the tool bar has no window ancestor.
 */
private fun JToolBar.applyFloating(floating: Boolean) {
    val ui = ui as? BasicToolBarUI ?: return
    // Floating needs a window ancestor, so a request made before the tool bar is placed is
    // skipped. The settle then records it as refused.
    if (floating && SwingUtilities.getWindowAncestor(this) == null) return
    ui.setFloating(floating, null)
}
