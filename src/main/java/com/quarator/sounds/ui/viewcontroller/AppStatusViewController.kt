/*
 * Uses the bound view model's kill-switch flag to decide whether the app content or the killed
 * screen path is shown, and hides the splash logo once either path is taken. The view model
 * arrives late through bindViewModel, so every step checks it for null, and start and stop do
 * nothing until it is bound. The observing flag keeps the config listener registered at most once.
 * startListening and stopListening are still called on every start and stop. bindViewModel also
 * hands the same view model to the content and killed controllers.
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.message.core.MessageHandler
import app.container4.AppKilledViewModel
import app.containerpage.AppContentViewController
import app.containerpage.AppKilledViewController
import app.messages.EmptyMessage
import app.ui.SplashScreen

class AppStatusViewController(
        private val lifecycle: Lifecycle,
        private val messageHandler: MessageHandler,
        private val appContentViewController: AppContentViewController,
        private val appKilledViewController: AppKilledViewController,
        private val splashScreenLogoView: SplashScreen
) : LifecycleObserver {

    private var appStatusViewModel: AppKilledViewModel? = null
    /**
     * True while observer is attached to configUpdated, so a start from onStart plus one from
     * bindViewModel does not add it twice.
     */
    private var observing: Boolean = false

    private val observer = { _: Unit ->
        when {
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> showAppState()
        }
    }

    private fun startObserving() {
        appStatusViewModel?.let {
            it.startListening()
            if (!observing) {
                it.configUpdated.addListener(observer)
                observing = true
            }
        }
    }

    private fun stopObserving() {
        appStatusViewModel?.let {
            it.stopListening()
            if (observing) {
                it.configUpdated.removeListener(observer)
                observing = false
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startObserving()
        // Renders the current state as soon as the lifecycle starts, so the screen is right before
        // any config update arrives.
        appStatusViewModel?.let {
            showAppState()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopObserving()
    }

    fun bindViewModel(appStatusViewModel: AppKilledViewModel) {
        this.appStatusViewModel = appStatusViewModel
        appKilledViewController.appStatusViewModel = appStatusViewModel
        appContentViewController.appStatusViewModel = appStatusViewModel
        startObserving()
        // If binding happens after the lifecycle has already started, onStart has passed and the
        // state is shown here. Otherwise the next onStart shows it.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            showAppState()
        }
    }

    private fun showAppState() {
        appStatusViewModel?.let {
            // Only the restart path posts a message. The splash logo is hidden on both
            // paths.
            when (it.isKillSwitchOn()) {
                true -> {
                    appKilledViewController.dismiss()
                    appContentViewController.hide()
                    splashScreenLogoView.hide()
                    messageHandler.handleMessage(EmptyMessage())
                }
                else -> {
                    appKilledViewController.showAppKilledScreen()
                    appContentViewController.show()
                    splashScreenLogoView.hide()
                }
            }
        }
    }
}
