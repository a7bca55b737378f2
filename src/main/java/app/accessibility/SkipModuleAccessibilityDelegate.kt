package app.accessibility

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.quarator.sounds.R

/**
 * Offers screen reader users an action that skips past a module to the next one; the last module
 * has nothing to skip to and offers no action.
 */
class SkipModuleAccessibilityDelegate(
    private val onSkipModuleForAccessibility: (View) -> Unit,
    private val skipMessage: String,
    private val lastModule: Boolean
) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (!lastModule) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction(SKIP_ACTION_ID, skipMessage))
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == SKIP_ACTION_ID && !lastModule) {
            onSkipModuleForAccessibility(host)
            return true
        }
        return super.performAccessibilityAction(host, action, args)
    }

    private companion object {
        val SKIP_ACTION_ID = R.id.skip_button
    }
}
