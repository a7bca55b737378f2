package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.message.core.MessageHandler
import lf.AppRestartMessage
import of.SplashScreenLogoView
import og.AppContentViewController
import og.AppKilledView
import com.quarator.sounds.ui.viewmodel.AppStatusViewModel

class AppStatusViewController(
        private val lifecycle: Lifecycle,
        private val messageHandler: MessageHandler,
        private val appContentViewController: AppContentViewController,
        private val appKilledViewController: AppKilledView,
        private val splashScreenLogoView: SplashScreenLogoView
) : LifecycleObserver {

    private var appStatusViewModel: AppStatusViewModel? = null
    /**
     * Guards against adding the observer twice, since both onStart and bindViewModel call
     * startObserving.
     */
    private var observing: Boolean = false

    private val observer = { _: Unit ->
        when {
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> showAppState()
        }
    }

    /**
     * Does nothing until a view model is bound. start() runs on every call, even when already
     * observing.
     */
    private fun startObserving() {
        appStatusViewModel?.let {
            it.start()
            if (!observing) {
                it.statusChanges.addObserver(observer)
                observing = true
            }
        }
    }

    private fun stopObserving() {
        appStatusViewModel?.let {
            it.stop()
            if (observing) {
                it.statusChanges.removeObserver(observer)
                observing = false
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startObserving()
        // Before bindViewModel there is nothing to show; bindViewModel shows the state itself if
        // the lifecycle is already started.
        appStatusViewModel?.let {
            showAppState()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopObserving()
    }

    fun bindViewModel(appStatusViewModel: AppStatusViewModel) {
        this.appStatusViewModel = appStatusViewModel
        appKilledViewController.bindViewModel(appStatusViewModel)
        appContentViewController.bindViewModel(appStatusViewModel)
        startObserving()
        // Binding can happen after ON_START has fired, so the state is shown now rather than
        // waiting for the next start.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            showAppState()
        }
    }

    private fun showAppState() {
        appStatusViewModel?.let {
            // Only the restart path posts AppRestartMessage. The splash logo is hidden on both
            // paths.
            when (it.isRestartRequired) {
                true -> {
                    appKilledViewController.hide()
                    appContentViewController.hide()
                    splashScreenLogoView.hide()
                    messageHandler.handle(AppRestartMessage())
                }
                else -> {
                    appKilledViewController.show()
                    appContentViewController.show()
                    splashScreenLogoView.hide()
                }
            }
        }
    }
}
