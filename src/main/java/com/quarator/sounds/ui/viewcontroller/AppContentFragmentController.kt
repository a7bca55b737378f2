/*
 * Chooses between the signed-in navigation screen and the sign-in screen from the sign-in view
 * model, and chooses again whenever its sign-in state signal fires while the lifecycle is at least
 * STARTED. onStart applies the state at once and then subscribes, and onStop unsubscribes, so no
 * screen switch happens while stopped. The host supplies the two function parameters that change
 * the window background and the decor fitting.
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.R
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.ui.viewmodel.SignInViewModel

class AppContentFragmentController(private val lifecycle: Lifecycle,
                                   private val fragmentCallback: AppContentFragmentCallbacks,
                                   private val viewModel: SignInViewModel,
                                   private val changeWindowBackground: (resourceId: Int) -> Unit,
                                   private val changeDecorFitSystemWindowSettings: (fitSystemWindows: Boolean) -> Unit) : LifecycleObserver {

    /**
     * The STARTED check drops signal events that arrive while the lifecycle is below STARTED.
     */
    private val stateObserver = { _: Unit ->
        when {
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> applyState()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        applyState()
        viewModel.signInState.addListener(stateObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.signInState.removeListener(stateObserver)
    }

    private fun applyState() {
        if(viewModel.isSignedIn()) {
            changeWindowBackground(R.color.global_background)
            changeDecorFitSystemWindowSettings(true)
            fragmentCallback.showNavigationFragment()
        } else {
            // The signed-out path leaves the window background unchanged, and it records a sign-in
            // page view each time it runs. Every start or state change while signed out therefore
            // tracks again.
            fragmentCallback.showSignInFragment()
            changeDecorFitSystemWindowSettings(false)
            viewModel.trackPageView(Page(PageType.SIGN_IN))
        }
    }
}
