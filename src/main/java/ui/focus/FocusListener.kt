/*
 * Focus-change callback implemented by a modifier node and notified by notifyFocusChanged.
 */
package ui.focus

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.node.DelegatableNode

interface FocusListener : DelegatableNode {
    fun onFocusStateChanged(focusState: FocusState)
}
