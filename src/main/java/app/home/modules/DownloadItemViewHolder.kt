/*
 * Holds one download row for a RecyclerView, using the wrapper's root as the item view and
 * exposing that root's resources. Accessibility labels are installed through a custom delegate, so
 * accessibility services announce a named click and, optionally, a named long click.
 */
package app.home.modules

import android.content.res.Resources
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView

class DownloadItemViewHolder(val wrapper: PlayableItemViewWrapper) : RecyclerView.ViewHolder(wrapper.root) {
    val itemRoot: View
    var selectionAction: (()->Unit)? = null
    val resources: Resources
        get() = wrapper.root.resources

    init {
        itemRoot = itemView
    }

    /**
     * Adds a click action and, if a label is given, a long click action to the item's accessibility info.
     */
    fun setDoubleTapActions(doubleTapActionLabel: String, secondaryActionLabel: String?) {

        // Each call replaces the item's delegate, so only the labels from the latest call apply.
        // The actions are added every time node info is built, after the default info.
        val delegate = object: View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                addAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, doubleTapActionLabel, info)
                secondaryActionLabel?.let{
                    addAccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, it, info)
                }
            }
        }

        itemView.accessibilityDelegate = delegate
    }

    fun setDescription(contentDescription: String) {
        itemView.contentDescription = contentDescription
    }

    private fun addAccessibilityAction(actionId: Int, actionLabel: String, info: AccessibilityNodeInfo) {
        val newAction = AccessibilityNodeInfo.AccessibilityAction(actionId, actionLabel)
        info.addAction(newAction)
    }
}
