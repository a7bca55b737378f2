/*
 * Keeps exactly one of four views visible: content, retry, no-content or loading. Subclasses
 * supply the last three and must call initialize once those are assigned. A click on the click
 * target shows loading and then calls retryCallback. While disabled, only showContent changes
 * visibility.
 */
package app.ui.state

import android.view.View
import android.view.ViewStub

abstract class ViewStateController(private val contentView: View) {

    /**
     * Filled by initialize. Any show call before that throws, because the lateinit property is
     * still unset.
     */
    private lateinit var allViews: List<View>
    var retryCallback: (() -> Unit)? = null
    private var enabled = true

    protected abstract val noContentView: View

    protected abstract val retryView: View

    protected abstract val loadingView: View

    open val clickTarget: View
        get() = retryView

    protected fun initialize() {
        allViews = listOf(contentView, retryView, loadingView, noContentView)
        // Uses clickTarget, so a subclass override decides which view starts a retry.
        clickTarget.setOnClickListener { onViewClicked(it) }
    }

    open fun showContent() {
        showOnly(contentView)
    }

    open fun showRetry() {
        if (enabled) {
            showOnly(retryView)
        }
    }

    open fun showNoContent() {
        if (enabled) {
            showOnly(noContentView)
        }
    }

    open fun showLoading() {
        if (enabled) {
            showOnly(loadingView)
        }
    }

    open fun release() {}

    private fun onViewClicked(view: View) {
        retry()
    }

    /**
     * Loading is shown before the callback runs, so a callback that reports a result immediately
     * overrides it.
     */
    private fun retry() {
        showLoading()
        retryCallback?.invoke()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun showOnly(view: View) {

        for (stateView in allViews) {
            stateView.visibility = View.GONE
        }

        // A stub still attached to its parent has not been inflated yet
        if (view is ViewStub) {
            // After inflation the stub leaves its parent, so inflate runs only on the first show.
            if (view.parent != null) {
                view.inflate()
            }
        }

        view.visibility = View.VISIBLE
    }
}
