/*
 * Turns startup events into changes on a BootstrapViewController. Loading and error states are
 * shown directly, and once dependencies exist an AppKilledViewModel is obtained and attached.
 */
package app.bootstrap

import androidx.lifecycle.ViewModelProvider
import app.container4.AppKilledViewModel
import app.container4.StartupViewModel.StartupListener
import app.containerpage.BootstrapViewController
import app.viewmodel.ViewModelFactory

/**
 * Binds the app to a view model when it loads
 */
class ViewModelBinding(
    private val bootstrapViewController: BootstrapViewController,
    private val viewModelProviderProvider: (ViewModelFactory) -> ViewModelProvider?,
) : StartupListener {

    private var viewModel: AppKilledViewModel? = null

    /**
     * Fetches the view model once, using the viewFactory of the first dependencies seen; if the
     * provider is null, the next call tries again.
     */
    private fun ensureViewModel(soundsContext: AppDependencies) {
        if (viewModel != null) return

        viewModel =
            viewModelProviderProvider(soundsContext.viewFactory)?.get(
                AppKilledViewModel::class.java,
            )
    }

    override fun onLoading() {
        bootstrapViewController.showLoadingState()
    }

    override fun onNotKilled(soundsContext: AppDependencies) {
        ensureViewModel(soundsContext)

        viewModel?.let { bootstrapViewController.onAppStatusViewModelAttached(it) }
    }

    /**
     * Handled the same way as onNotKilled.
     */
    override fun onKilled(soundsContext: AppDependencies) {
        ensureViewModel(soundsContext)

        viewModel?.let { bootstrapViewController.onAppStatusViewModelAttached(it) }
    }

    override fun onError() {
        bootstrapViewController.showErrorState()
    }
}
