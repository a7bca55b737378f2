package app.containerpage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.SignInViewModel
import app.message.core.MessageHandler
import app.messages.ShowToastMessage
import app.ui.PlayerControlsController
import com.quarator.sounds.R
import com.quarator.sounds.statscore.Click
import result.LegacyResult

internal class SignInViewController(
    private val viewModel: SignInViewModel,
    private val signInView: PlayerControlsController,
    private val messageHandler: MessageHandler,
) : LifecycleObserver {

    /**
     * Both actions are set again on every ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        signInView.setSecondaryAction {
            // The click is reported before the sign-in call, so it is recorded whether or not the
            // call succeeds. An account is registered in the same sign-in flow.
            viewModel.reportClick(Click.REGISTER)

            viewModel.register { result ->
                if (result is LegacyResult.LegacySuccess) {
                    viewModel.reportRegisterClick()
                } else if (result is LegacyResult.LegacyFailure) {
                    // On failure, show error message:
                    messageHandler.handleMessage(ShowToastMessage(R.string.barx_sign_in_error))
                }
            }
        }

        signInView.setPrimaryAction {
            viewModel.reportClick(Click.SIGN_IN)
            viewModel.register { result ->
                if (result is LegacyResult.LegacySuccess) {
                    viewModel.reportSignInClick()
                } else if (result is LegacyResult.LegacyFailure) {
                    // On failure, show error message:
                    messageHandler.handleMessage(ShowToastMessage(R.string.user_cancelled_signing_in))
                }
            }
        }
    }
}
