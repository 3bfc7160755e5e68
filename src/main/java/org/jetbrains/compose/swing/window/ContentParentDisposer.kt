/*
 * On dispose, clears the composition context set on the host component, and does nothing when
 * there is no host.
 */
package org.jetbrains.compose.swing.window

import androidx.compose.runtime.DisposableEffectResult
import javax.swing.JComponent
import org.jetbrains.compose.swing.core.setCompositionContext

internal class ContentParentDisposer(
    private val host: JComponent?,
): DisposableEffectResult {
    override fun dispose() {
        if (host != null) {
            host.setCompositionContext(null)
        }
    }
}
