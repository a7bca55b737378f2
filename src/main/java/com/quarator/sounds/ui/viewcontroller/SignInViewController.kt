package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.R
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import app.message.core.MessageHandler
import app.messages.ShowToastMessage
import com.quarator.sounds.ui.view.SignInView
import tg.AppContentViewModel

class SignInViewController(
    private val viewModel: AppContentViewModel,
    private val signInView: SignInView,
    private val messageHandler: MessageHandler
) : LifecycleObserver {

    /**
     * Click handlers are installed on each ON_START rather than in the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        signInView.setOnRegisterClick {
            viewModel.logClick(Click.REGISTER)
            // The click is logged before the request, so attempts are counted whether or not
            // registration succeeds. A failure only shows a toast.
            viewModel.register { result ->
                when (result) {
                    is Success -> viewModel.onRegistered()
                    is Failure -> messageHandler.handleMessage(ShowToastMessage(R.string.registration_unavailable_toast))
                }
            }
        }

        signInView.setOnSignInClick {
            viewModel.logClick(Click.SIGN_IN)
            // This follows the same pattern as register: log first, then let the view model handle
            // success and show a toast on failure.
            viewModel.signIn { result ->
                when (result) {
                    is Success -> viewModel.onSignedIn()
                    is Failure -> messageHandler.handleMessage(ShowToastMessage(R.string.sign_in_unavailable_toast))
                }
            }
        }
    }
}
