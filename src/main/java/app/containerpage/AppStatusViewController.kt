package app.containerpage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.AppKilledViewModel
import app.message.core.MessageHandler
import app.messages.EmptyMessage
import app.ui.SplashScreen

/*
 * Controls which views are displayed depending on the app status and listens to
 * [AppKilledViewModel.configUpdated] while the lifecycle is started.
 */
class AppStatusViewController(
    private val lifecycle: Lifecycle,
    private val messageHandler: MessageHandler,
    private val appContentViewController: AppContentViewController,
    private val appKilledViewController: AppKilledViewController,
    private val splashScreenLogoView: SplashScreen
) : LifecycleObserver {

    /**
     * Null until attachAppStatusViewModel runs; until then start, stop and status events change no
     * views.
     */
    private var appStatusViewModel: AppKilledViewModel? = null

    /**
     * Keeps statusObserver from being added twice, since startObserving runs both on ON_START and
     * on attach.
     */
    private var isObservingStatus: Boolean = false

    private fun startObserving() {
        appStatusViewModel?.let {
            it.startListening()
            if (!isObservingStatus) {
                it.configUpdated.addListener(statusObserver)
                isObservingStatus = true
            }
        }
    }

    private fun stopObserving() {
        appStatusViewModel?.let {
            it.stopListening()
            // The flag makes removal idempotent, so a stop without a matching start removes
            // nothing.
            if (isObservingStatus) {
                it.configUpdated.removeListener(statusObserver)
                isObservingStatus = false
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startObserving()
        appStatusViewModel?.let {
            refreshViews(it)
        }
    }

    private fun refreshViews(appStatusViewModel: AppKilledViewModel) {
        if (appStatusViewModel.isKillSwitchOn()) {
            appKilledViewController.dismiss()
            appContentViewController.hide()
            splashScreenLogoView.hide()
            messageHandler.handleMessage(EmptyMessage())
        } else {
            appKilledViewController.showAppKilledScreen()
            appContentViewController.show()
            splashScreenLogoView.hide()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopObserving()
    }

    private val statusObserver: (Unit) -> Unit = {
        // Only refresh the views while the lifecycle is started
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            appStatusViewModel?.let {
                refreshViews(it)
            }
        }
    }

    /**
     * Attaches the ViewModel to the controllers, starts observing its config updates and
     * refreshes the views if the lifecycle is already started.
     */
    fun attachAppStatusViewModel(appStatusViewModel: AppKilledViewModel) {
        // The controllers' lateinit view models must be set before refreshViews can reach
        // showAppKilledScreen.
        this.appStatusViewModel = appStatusViewModel
        appKilledViewController.appStatusViewModel = appStatusViewModel
        appContentViewController.appStatusViewModel = appStatusViewModel
        startObserving()
        // If attached after ON_START, onStart already ran with no view model, so the views are
        // refreshed here instead.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // In the case this method is called after the lifecycle started
            refreshViews(appStatusViewModel)
        }
    }
}
