/*
 * Collects an optional click label and long-click label through chained setters, then wraps them
 * in a private delegate that adds one labelled action for each label that was set. The build
 * overload that takes a label, and its two aliases, label only the click and ignore whatever the
 * setters stored.
 */
package com.quarator.sounds.ui.view.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Builds accessibility delegates that name what a click on the view does, so a screen reader reads
 * the label in place of its plain "double tap to activate".
 */
class AccessibilityDelegateBuilder {

    /**
     * Null until set. A null label adds no action, so build() with no setter called gives a
     * delegate that only runs the default node setup.
     */
    private var actionLabel: String? = null
    private var longPressLabel: String? = null

    fun setActionLabel(label: String): AccessibilityDelegateBuilder {
        actionLabel = label
        return this
    }

    fun setLongPressLabel(label: String): AccessibilityDelegateBuilder {
        longPressLabel = label
        return this
    }

    fun build(): View.AccessibilityDelegate = ClickActionLabelDelegate(actionLabel, longPressLabel)

    fun build(actionLabel: String): View.AccessibilityDelegate = ClickActionLabelDelegate(actionLabel)

    fun createDelegate(actionLabel: String): View.AccessibilityDelegate = build(actionLabel)

    fun withActionLabel(actionLabel: String): View.AccessibilityDelegate = build(actionLabel)

    private class ClickActionLabelDelegate(
        private val actionLabel: String?,
        private val longPressLabel: String? = null
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (actionLabel != null) {
                // The action reuses the standard click id, so only its label is new to the screen
                // reader.
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel))
            }
            if (longPressLabel != null) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, longPressLabel))
            }
        }
    }
}
