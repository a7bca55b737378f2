/*
 * Keeps the listeners for one view in insertion order, duplicates allowed.
 */
package ui.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class PoolingContainerListenerHolder {
    private val listeners: ArrayList<PoolingContainerListener> = ArrayList()

    fun addListener(listener: PoolingContainerListener) {
        this.listeners.add(listener)
    }

    fun notifyViewRecycled() {
        // Runs from last to first, so the newest listener is released first. A listener that
        // removes itself during onRelease does not shift the indices still to visit.
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onRelease()
        }
    }

    fun removeListener(listener: PoolingContainerListener) {
        this.listeners.remove(listener)
    }
}
