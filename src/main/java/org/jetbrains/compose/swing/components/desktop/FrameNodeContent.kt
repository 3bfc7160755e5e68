/*
 * Applies one declared JInternalFrame state to its node on each invoke. The title and the four
 * window-control flags are set first. Then bounds, maximized and iconified go through setters that
 * share the applied record, and the last two also share the target state. Write-back listeners are
 * added only when the declared state has a source, and everything ends up in one modifier chain.
 */
package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.State
import java.awt.Rectangle
import java.awt.event.ComponentListener
import java.awt.event.HierarchyListener
import java.beans.PropertyChangeListener
import javax.swing.JInternalFrame
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.layout.slot
import org.jetbrains.compose.swing.modifier.listener.componentListener
import org.jetbrains.compose.swing.modifier.listener.hierarchyListener
import org.jetbrains.compose.swing.modifier.listener.propertyChangeListener
import org.jetbrains.compose.swing.node.SwingNodeUpdater

private class FrameNodeContent(
    private val title: String,
    private val controls: InternalFrameControls,
    private val declaredBounds: Rectangle,
    private val declaredMaximized: Boolean,
    private val declaredIconified: Boolean,
    private val declared: DeclaredFrameState,
    private val geometryWriteBack: ComponentListener,
    private val iconWriteBack: PropertyChangeListener,
    private val maximumWriteBack: PropertyChangeListener,
    private val attachSync: HierarchyListener,
    private val modifier: SwingModifier,
    private val closeChannel: SwingModifier,
    private val applied: AppliedFrameState,
    private val target: State<InternalFrameState>,
) : (SwingNodeUpdater<JInternalFrame>) -> Unit {

    override fun invoke(swingNode: SwingNodeUpdater<JInternalFrame>): Unit = with(swingNode) {
        set(title, SetTitle)
        set(controls.closable, SetClosable)
        set(controls.resizable, SetResizable)
        set(controls.maximizable, SetMaximizable)
        set(controls.iconifiable, SetIconifiable)
        // The bounds, maximized and iconified setters all receive the same applied object.
        update(declaredBounds, UpdateBounds(applied))
        set(declaredMaximized, SetMaximized(applied, target))
        set(declaredIconified, SetIconified(applied, target))
        // Write-back listeners are only attached when the frame state has a source to report to
        val stateChannels = if (declared.source == null) {
            // The plain SwingModifier adds nothing, so the four write-back and sync listeners stay
            // detached from this frame.
            SwingModifier
        } else {
            SwingModifier
                .componentListener(geometryWriteBack)
                .propertyChangeListener("icon", iconWriteBack)
                .propertyChangeListener("maximum", maximumWriteBack)
                .hierarchyListener(attachSync)
        }
        // The chain order is the caller's modifier, then the state listeners, then closeChannel,
        // with slot applied last using InternalFrameAttachment.
        applyModifier(modifier.then(stateChannels).then(closeChannel).slot("InternalFrame(...)", InternalFrameAttachment))
    }
}
