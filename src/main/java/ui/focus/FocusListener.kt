package ui.focus

import compose.ui.node.DelegatableNode

/**
 * Node-based focus callback. Implementors are found and called by notifyFocusChanged.
 */
interface FocusListener : DelegatableNode {
    fun onFocusStateChanged(focusState: FocusState)
}
