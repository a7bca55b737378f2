/*
 * Drives a page-level retry layout over the content view, toggling the spinner, the unavailable
 * title and a downloads link from the shown, hidden and loading callbacks. While loading, the
 * downloads link is hidden and scheduled to reappear after a delay through handler, while showing
 * the page reveals it at once. The link only appears and responds to clicks once enableRetry has
 * been called.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.retry

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.quarator.sounds.R
import com.quarator.sounds.util.ViewAnimations

class RetryPageContentLoadView(retryParentView: View, contentView: View) : RetryModuleView(contentView) {
    private var retryEnabled: Boolean = false
    /**
     * Read at click time, so replacing it after the link is shown still takes effect.
     */
    private var retryAction: (() -> Unit)? = null

    private val spinnerAndRetryLayout: View = retryParentView.findViewById(R.id.layout_spinner_and_retry)
    private val errorLogoAndTitleContainer: View = retryParentView.findViewById(R.id.error_logo_and_title_container)
    private val retrySpinner: View = retryParentView.findViewById(R.id.layout_retry_spinner)
    private val noContent: View = retryParentView.findViewById(R.id.no_content)
    private val unavailablePageTitle: View = retryParentView.findViewById<TextView>(R.id.unavailable_page_title)
    /**
     * Nullable, so every use goes through safe calls and a missing view is ignored.
     */
    private val downloadsTitle: TextView? = retryParentView.findViewById(R.id.downloads_title)

    /**
     * Handler() binds to the creating thread's looper, so the delayed task runs on that thread.
     */
    private var handler: Handler = Handler()

    // Kept as a single Runnable so removeCallbacks can cancel the pending post
    private val delayedDownloadsLinkTask = Runnable {
        showDownloadsLink()
    }

    init {
        initViews()
        downloadsTitle?.visibility = View.INVISIBLE
    }

    override fun getNoContentView(): View {
        return noContent
    }

    override fun getErrorLogoAndTitleContainer(): View {
        return errorLogoAndTitleContainer
    }

    override fun getRetrySpinnerView(): View {
        return retrySpinner
    }

    override fun getUnavailablePageTitleView(): View {
        return unavailablePageTitle
    }

    override fun onHidden() {
        spinnerAndRetryLayout.visibility = View.GONE
        super.onHidden()
    }

    override fun onShown() {
        spinnerAndRetryLayout.visibility = View.VISIBLE
        unavailablePageTitle.visibility = View.VISIBLE
        showDownloadsLink()
        super.onShown()
    }

    /**
     * Cancelling first keeps repeated loading calls from stacking posts; the link reappears 5000
     * ms after the latest call unless loading starts again.
     */
    override fun onLoading() {
        handler.removeCallbacks(delayedDownloadsLinkTask)
        hideDownloadsLink()
        unavailablePageTitle.visibility = View.INVISIBLE
        spinnerAndRetryLayout.visibility = View.VISIBLE
        super.onLoading()
        handler.postDelayed(delayedDownloadsLinkTask, 5000)
    }

    /**
     * A one-way switch: nothing in this class turns retry off again.
     */
    fun enableRetry() {
        this.retryEnabled = true
    }

    fun getRetryAction(): (() -> Unit)?{
        return retryAction
    }

    fun setRetryAction(retryAction: (() -> Unit)?) {
        this.retryAction = retryAction
    }

    private fun hideDownloadsLink() {
        downloadsTitle?.visibility = View.INVISIBLE
    }

    private fun showDownloadsLink() {
        // Before enableRetry this does nothing, so the link stays invisible and unclickable.
        if (retryEnabled) {
            downloadsTitle?.apply {
                // Fades in only when not already visible, avoiding a repeated animation; the click
                // listener is reset on every call.
                if (visibility != View.VISIBLE) {
                    ViewAnimations.fadeIn(this)
                }
                setOnClickListener {
                    getRetryAction()?.invoke()
                }
            }
        }
    }
}
