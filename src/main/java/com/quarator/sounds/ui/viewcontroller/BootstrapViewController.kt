/*
 * Shows or hides an error view with a retry action, based on the bootstrap view model's progress.
 * onStart wires retry to restart bootstrapping and refreshes the view. Binding the app status view
 * model forwards it to the status controller, hides the content and refreshes again.
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.AppKilledViewModel
import app.ui.ErrorStateView
import com.quarator.sounds.ui.viewmodel.BootstrapViewModel

class BootstrapViewController(
        private val viewModel: BootstrapViewModel,
        private val bootstrapView: ErrorStateView,
        private val appStatusViewController: AppStatusViewController
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        bootstrapView.setRetryListener(object : ErrorStateView.RetryListener {
            override fun onRetry() {
                viewModel.beginBootstrap()
            }
        })
        updateViewState()
    }

    private fun updateViewState() {
        when {
            // While bootstrapping is running, nothing changes. Example: isBootstrapping false and
            // isBootstrapped false gives showError; isBootstrapping false and isBootstrapped true
            // gives hideError.
            !viewModel.isBootstrapping() -> when {
                !viewModel.isBootstrapped() -> showError()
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

    fun bindAppStatusViewModel(appStatusViewModel: AppKilledViewModel) {
        appStatusViewController.bindViewModel(appStatusViewModel)
        // The bootstrap content is hidden after the status view model is bound, then the error
        // state is refreshed.
        bootstrapView.hideContent()
        updateViewState()
    }
}
