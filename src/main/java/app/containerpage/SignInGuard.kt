package app.containerpage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.SignInViewModel
import com.quarator.sounds.R
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

/**
 * Wraps the [SignInViewModel] and allows the fragment to react to its lifecycle method calls.
 * When the [Lifecycle] reaches [Lifecycle.Event.ON_START]
 * this class will check if the user is signed in, and if not will allow the fragment
 * to trigger the sign-in flow. While started, sign-in events from the view model
 * re-apply the sign-in state.
 */
class SignInGuard(
    private val lifecycle: Lifecycle,
    private val fragmentCallback: SignInCallbacks,
    private val viewModel: SignInViewModel,
    private val changeWindowBackground: (Int) -> Unit,
    private val changeDecorFitSystemWindowSettings: (Boolean) -> Unit
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        applySignInState()
        // Subscribes after the first apply, so the state is applied once on start before any
        // sign-in event can re-apply it.
        viewModel.signInEvents.addListener(backgroundObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Pairs with the subscription in onStart, so the observer is registered at most once per
        // start/stop cycle.
        viewModel.signInEvents.removeListener(backgroundObserver)
    }

    /**
     * Checks the signed in status of a user and fires the appropriate action depending
     * on the state.
     */
    private fun applySignInState() {
        if (viewModel.isSignedIn()) {
            changeWindowBackground(R.color.colorPrimary)
            changeDecorFitSystemWindowSettings(true)
            fragmentCallback.onSignedIn()
        } else {
            fragmentCallback.onSignInRequired()
            changeDecorFitSystemWindowSettings(false)
            // The sign-in page view is tracked every time this branch runs, including re-applies
            // triggered by sign-in events.
            viewModel.reportPageView(Page(PageType.SIGN_IN))
        }
    }

    /**
     * Ignores events unless the lifecycle is at least STARTED, so state is never re-applied to a
     * stopped fragment.
     */
    private val backgroundObserver: (Unit) -> Unit = {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            applySignInState()
        }
    }
}
