/*
 * Gives a schedule cell's item view custom labels for its accessibility actions. A delegate adds a
 * labelled click action every time the node info is built, and adds a labelled long-click action
 * only when a secondary label is given.
 */
package app.home.modules

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class AccessibleViewHolder(view: View) : ScheduleViewHolder(view.rootView) {

    private fun addAction(action: Int, label: String, info: AccessibilityNodeInfo) {
        val accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(action, label)
        info.addAction(accessibilityAction)
    }

    fun setAccessibilityActions(doubleTapActionLabel: String, secondaryActionLabel: String?) {
        itemView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                addAction(AccessibilityNodeInfo.ACTION_CLICK, doubleTapActionLabel, info)
                // A null secondary label leaves long click without a custom label.
                secondaryActionLabel?.also {
                    addAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, it, info)
                }
            }
        })
    }
}
