/*
 * Extends the state controller with a retry container and an optional action button. Once
 * enableAction has been called, the button appears when retry is shown or after loading has lasted
 * five seconds. showLoading hides the button and schedules that timeout, while showContent,
 * showNoContent and release cancel it. A retry-button click runs the base retry flow, which calls
 * showLoading again and so restarts the timer.
 */
package app.ui.state

import android.os.Handler
import android.view.View
import app.common2.fadeIn

class TimedRetryViewState(retryParentView: View, contentView: View) : ViewStateController(contentView) {

    private val retryContainer: View = retryParentView.findViewById(R.id.retryContainer)
    override val retryView: View = retryParentView.findViewById(R.id.errorLayout)
    override val loadingView: View = retryParentView.findViewById(R.id.progressLayout)
    override val noContentView: View = retryParentView.findViewById(R.id.emptyText)
    private val retryButton: View = retryParentView.findViewById(R.id.stateRetry)

    /**
     * Nullable: layouts without this id get no action button, and every use goes through a safe
     * call.
     */
    private val actionButton: View? = retryParentView.findViewById(R.id.actionBtn)
    private var actionCallback: (() -> Unit)? = null
    private var actionEnabled: Boolean = false

    private var handler: Handler = Handler()
    // One Runnable instance, so that removeCallbacks cancels the pending timeout
    private val timeoutTask = Runnable { showActionButton() }

    init {
        initialize()

        // Hidden but keeps its layout space, since INVISIBLE is used rather than GONE.
        actionButton?.visibility = View.INVISIBLE
    }

    override fun showContent() {
        handler.removeCallbacks(timeoutTask)
        retryContainer.visibility = View.GONE
        super.showContent()
    }

    override fun showNoContent() {
        handler.removeCallbacks(timeoutTask)
        retryContainer.visibility = View.VISIBLE
        super.showNoContent()
    }

    /**
     * Shows the action button at once instead of waiting for the timeout.
     */
    override fun showRetry() {

        retryContainer.visibility = View.VISIBLE
        retryButton.visibility = View.VISIBLE
        showActionButton()

        super.showRetry()
    }

    override fun showLoading() {

        handler.removeCallbacks(timeoutTask)
        hideActionButton()
        retryButton.visibility = View.INVISIBLE
        retryContainer.visibility = View.VISIBLE

        super.showLoading()

        // Example: if content arrives after 3 seconds, showContent cancels this task; otherwise,
        // after 5000 ms, showActionButton runs.
        handler.postDelayed(timeoutTask, 5000)
    }

    override fun release() {
        handler.removeCallbacks(timeoutTask)
    }

    private fun hideActionButton() {
        actionButton?.visibility = View.INVISIBLE
    }

    /**
     * Clicks go to the retry button rather than the whole retry view, because the base class
     * attaches its listener to this target.
     */
    override val clickTarget: View
        get() = retryButton

    fun enableAction() {
        this.actionEnabled = true
    }

    fun setActionCallback(actionCallback: (() -> Unit)?) {
        this.actionCallback = actionCallback
    }

    private fun showActionButton() {
        if (actionEnabled) {
            actionButton?.also {
                // Skipped when the button is already visible, for example when retry is shown
                // after the timeout has fired.
                if (it.visibility != View.VISIBLE) {
                    it.fadeIn()
                }

                // The listener is set again on each show and reads actionCallback at click time,
                // so a callback set later still applies.
                it.setOnClickListener { onActionClicked(it) }
            }
        }
    }

    private fun onActionClicked(view: View) {
        actionCallback?.invoke()
    }

    companion object
}
