package com.quarator.sounds

import androidx.lifecycle.ViewModelProvider
import app.bootstrap.AppDependencies
import app.container4.AppKilledViewModel
import app.viewmodel.ViewModelFactory
import com.quarator.sounds.ui.viewcontroller.BootstrapViewController
import com.quarator.sounds.ui.viewmodel.BootstrapViewModel

/**
 * Passes the bootstrap results of a [BootstrapViewModel] to the bootstrap view controller, binding
 * the app status view model once the app dependencies are ready.
 */
class BootstrapListener(
    private val bootstrapViewController: BootstrapViewController,
    private val viewModelProviderProvider: (ViewModelFactory) -> ViewModelProvider?
) : BootstrapViewModel.BootstrapListener {

    private var appStatusViewModel: AppKilledViewModel? = null

    /**
     * Fetched once and reused; a null provider leaves it unset, so the next result tries again.
     */
    private fun ensureViewModel(soundsContext: AppDependencies) {
        if (appStatusViewModel != null) return

        appStatusViewModel =
            viewModelProviderProvider(soundsContext.viewFactory)?.get(AppKilledViewModel::class.java)
    }

    override fun onStarted() {
        bootstrapViewController.hideError()
    }

    override fun onReady(soundsContext: AppDependencies) {
        ensureViewModel(soundsContext)
        appStatusViewModel?.let { bootstrapViewController.bindAppStatusViewModel(it) }
    }

    override fun onError() {
        bootstrapViewController.showError()
    }

    override fun onKilled(soundsContext: AppDependencies) {
        ensureViewModel(soundsContext)
        appStatusViewModel?.let { bootstrapViewController.bindAppStatusViewModel(it) }
    }
}
