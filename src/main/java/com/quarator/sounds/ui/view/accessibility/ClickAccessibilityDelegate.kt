/*
 * Marks the host clickable in its node info with a labelled click action. An accessibility click
 * runs the callback in place of the default handling, and every other action goes to the default
 * delegate.
 */
package com.quarator.sounds.ui.view.accessibility

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Makes the host clickable for accessibility services: a click action labelled with [actionLabel]
 * that runs [onClick].
 */
class ClickAccessibilityDelegate(
    private val onClick: () -> Unit,
    private val actionLabel: String
) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isClickable = true
        info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel))
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        // Returning true reports the click as handled, and the default click path is not run.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            onClick()
            return true
        }
        return super.performAccessibilityAction(host, action, args)
    }
}
