/*
 * Focus-change callback attached as a deprecated Modifier.Element instead of a modifier node.
 */
package ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState

@Suppress("DEPRECATION")
@Deprecated("Use FocusEventModifierNode instead")
interface DeprecatedFocusListener : Modifier.Element {
    fun onFocusStateChanged(focusState: FocusState)
}
