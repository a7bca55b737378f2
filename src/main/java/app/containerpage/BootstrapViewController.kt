package app.containerpage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.AppKilledViewModel
import app.container4.StartupViewModel
import app.ui.ErrorStateView

/*
 * Controls which views are displayed for the bootstrap state via the [ErrorStateView]
 */
class BootstrapViewController(
    private val viewModel: StartupViewModel,
    private val bootstrapView: ErrorStateView,
    private val appStatusViewController: AppStatusViewController
) : LifecycleObserver {

    /**
     * Show the error view with a retry button in the UI
     */
    fun showErrorState() {
        bootstrapView.showError()
    }

    /**
     * Show the loading view in the UI
     */
    fun showLoadingState() {
        bootstrapView.hideError()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The retry listener is set again on every start; each retry restarts bootstrap through
        // the view model.
        bootstrapView.setRetryListener(object : ErrorStateView.RetryListener {
            override fun onRetry() {
                viewModel.startBootstrap()
            }
        })
        // Changes nothing when the view model is already in the checked state.
        updateBootstrapView()
    }

    private fun updateBootstrapView() {
        // If we're not in the checked state, lets make sure the bootstrap view is visible
        if (!viewModel.isChecked()) {
            if (viewModel.isLoading()) {
                // check if bootstrap is in the loading state or in the error state
                showLoadingState()
            } else {
                showErrorState()
            }
        }
    }

    fun onAppStatusViewModelAttached(appStatusViewModel: AppKilledViewModel) {
        // Attaches first, so the status controller holds the view model before the bootstrap
        // content is hidden and its state re-evaluated.
        appStatusViewController.attachAppStatusViewModel(appStatusViewModel)
        bootstrapView.hideContent()
        updateBootstrapView()
    }
}
