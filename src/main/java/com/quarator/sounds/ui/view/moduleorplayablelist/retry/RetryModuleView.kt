package com.quarator.sounds.ui.view.moduleorplayablelist.retry

import android.view.View

/**
 * Switches a page between its content, the loading spinner, the error and the no-content view, so
 * that exactly one of them shows. Subclasses supply the views and call initViews from their init.
 */
abstract class RetryModuleView(private val contentView: View) {

    /**
     * Set only by initViews(); calling any state method before it throws.
     */
    private lateinit var allViews: List<View>
    private var loadErrorAction: (() -> Unit)? = null

    abstract fun getNoContentView(): View

    abstract fun getErrorLogoAndTitleContainer(): View

    abstract fun getRetrySpinnerView(): View

    abstract fun getUnavailablePageTitleView(): View

    protected fun initViews() {
        allViews = listOf(contentView, getErrorLogoAndTitleContainer(), getRetrySpinnerView(), getNoContentView())
        getErrorLogoAndTitleContainer().setOnClickListener { onErrorClicked() }
    }

    /**
     * The content is shown and the retry views are hidden.
     */
    open fun onHidden() {
        showOnly(contentView)
    }

    /**
     * The error shows in place of the content.
     */
    open fun onShown() {
        showOnly(getErrorLogoAndTitleContainer())
    }

    open fun onLoading() {
        showOnly(getRetrySpinnerView())
    }

    /**
     * The no-content view shows in place of the content.
     */
    open fun showNoContent() {
        showOnly(getNoContentView())
    }

    /**
     * Runs when the error is tapped, after the spinner is shown.
     */
    fun setLoadErrorAction(action: (() -> Unit)?) {
        loadErrorAction = action
    }

    private fun onErrorClicked() {
        onLoading()
        loadErrorAction?.invoke()
    }

    private fun showOnly(view: View) {
        for (stateView in allViews) {
            stateView.visibility = View.GONE
        }
        view.visibility = View.VISIBLE
    }
}
