/*
 * Drives an error panel from a three-slot binding: the third slot is the error container, the
 * second a loading view and the first the retry button.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import app.ui.binding.ThreeSlotBinding

class ErrorStateView(binding: ThreeSlotBinding) {
    interface RetryListener {
        fun onRetry()
    }

    private var retryListener: RetryListener? = null
    private val container: LinearLayout = binding.thirdSlot.root
    private val loadingView: View = binding.secondSlot.root
    val retryButton: View = binding.firstSlot.root

    private fun notifyRetry() {
        retryListener?.onRetry()
    }

    fun hideContent() {
        container.visibility = View.GONE
    }

    fun setRetryListener(retryListener: RetryListener) {
        this.retryListener = retryListener
    }

    fun hideError() {
        container.visibility = View.GONE
    }

    fun showError() {
        container.visibility = View.VISIBLE
        // The click listener goes on the whole container and reads retryListener at click time, so
        // a listener set after showError still receives retries.
        container.setOnClickListener { notifyRetry() }
    }
}
