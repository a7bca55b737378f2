/*
 * Connects the sign-in view's register and sign-in buttons to the view model each time the
 * lifecycle starts. Each click records a click stat and then starts a view-model call. Its
 * callback records a tap stat on Success or posts a toast through the message handler on Failure.
 * release clears both handlers again.
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.R
import com.quarator.sounds.stats.Click
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import app.message.core.MessageHandler
import app.messages.ShowToastMessage
import com.quarator.sounds.ui.view.SignInView
import com.quarator.sounds.ui.viewmodel.SignInViewModel

class SignInViewController(
    private val viewModel: SignInViewModel,
    private val signInView: SignInView,
    private val messageHandler: MessageHandler
) : LifecycleObserver {

    /**
     * The handlers are reassigned on every ON_START and replace any earlier ones, so repeated
     * starts do not stack callbacks.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The register button calls signIn rather than refreshAccount; its failure shows the
        // registration-unavailable toast.
        signInView.onRegisterClick = {
            viewModel.trackClick(Click.REGISTER)
            viewModel.signIn { result ->
                when (result) {
                    is Success -> viewModel.trackRegisterTap()
                    is Failure -> messageHandler.handleMessage(ShowToastMessage(R.string.registration_unavailable_toast))
                }
            }
        }

        // The sign-in button refreshes the account and reports failure with the
        // sign-in-unavailable toast.
        signInView.onSignInClick = {
            viewModel.trackClick(Click.SIGN_IN)
            viewModel.refreshAccount { result ->
                when (result) {
                    is Success -> viewModel.trackSignInTap()
                    is Failure -> messageHandler.handleMessage(ShowToastMessage(R.string.sign_in_unavailable_toast))
                }
            }
        }
    }

    /**
     * Drops the click handlers set in onStart, so the view no longer reaches the view model.
     */
    fun release() {
        signInView.onRegisterClick = null
        signInView.onSignInClick = null
    }
}
