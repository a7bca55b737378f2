package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import of.BootstrapView
import com.quarator.sounds.ui.viewmodel.AppStatusViewModel
import com.quarator.sounds.ui.viewmodel.BootstrapViewModel

class BootstrapViewController(
        private val viewModel: BootstrapViewModel,
        private val bootstrapView: BootstrapView,
        private val appStatusViewController: AppStatusViewController
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A new retry listener object is set on every start.
        bootstrapView.setRetryListener(object : BootstrapView.RetryListener {
            override fun onRetry() {
                viewModel.retry()
            }
        })
        updateViewState()
    }

    private fun updateViewState() {
        // While loading, the error view is left unchanged. It is shown or hidden only once loading
        // has finished.
        when {
            !viewModel.isLoading -> when {
                viewModel.hasError -> showError()
                else -> hideError()
            }
        }
    }

    fun showError() {
        bootstrapView.showError()
    }

    fun hideError() {
        bootstrapView.hideError()
    }

    fun bindAppStatusViewModel(appStatusViewModel: AppStatusViewModel) {
        appStatusViewController.bindViewModel(appStatusViewModel)
        // The bootstrap view is shown after the status view model is bound, then the error state
        // is refreshed.
        bootstrapView.showBootstrap()
        updateViewState()
    }
}
