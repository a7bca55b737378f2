/*
 * Extension functions that mark views as pooling containers and attach PoolingContainerListener
 * objects to views. Per-view state lives in view tags keyed by androidx poolingcontainer ids.
 * Recycling a view, or a view group's children, fires onRelease on the listeners stored on every
 * view in those subtrees.
 */
package ui.pooling

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener

@SuppressLint("ExecutorRegistration")
public fun View.addListener(listener: PoolingContainerListener) {
    getOrCreateListenerSet().addListener(listener)
}

internal fun View.notifyViewRecycled() {
    // allViews covers the view itself and all its descendants, and a view without a holder gets an
    // empty one stored on it.
    allViews.forEach { view ->
        val listenerSet = view.getOrCreateListenerSet()
        listenerSet.notifyViewRecycled()
    }
}

internal fun ViewGroup.notifyViewGroupRecycled() {
    // Only the children's subtrees are notified, not the listeners on the group itself.
    children.forEach { view ->
        view.notifyViewRecycled()
    }
}

private fun View.getOrCreateListenerSet(): PoolingContainerListenerHolder {
    var listener = getTag(poolingListenerTagKey) as PoolingContainerListenerHolder?
    if (listener == null) {
        listener = PoolingContainerListenerHolder()
        setTag(poolingListenerTagKey, listener)
    }
    return listener
}

public fun View.isPoolingContainer(): Boolean {
    // A missing or non-Boolean tag reads as false.
    return getTag(isPoolingContainerTagKey) as? Boolean ?: false
}

public fun View.isWithinPoolingContainer(): Boolean {
    // ancestors yields ViewParent objects, so only those that are Views are checked; the view
    // itself is not.
    return ancestors.any {
        it is View && it.isPoolingContainer()
    }
}

@SuppressLint("ExecutorRegistration")
public fun View.removeListener(listener: PoolingContainerListener) {
    // Removing from a view with no holder first attaches an empty one.
    getOrCreateListenerSet().removeListener(listener)
}

public fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    setTag(isPoolingContainerTagKey, isPoolingContainer)
}

private val poolingListenerTagKey: Int = androidx.customview.poolingcontainer.R.id.pooling_container_listener_holder_tag
private val isPoolingContainerTagKey: Int = androidx.customview.poolingcontainer.R.id.is_pooling_container_tag
