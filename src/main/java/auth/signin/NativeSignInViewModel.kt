/*
 * Runs the sign-in screen's logic: the credentials go to the callback, the code it returns is
 * verified next, and each outcome is published as error state through signInState. Because the
 * callback may be null, each forwarding call can do nothing. dismiss must be assigned before close
 * or a successful sign-in, or the lateinit access throws.
 */
package auth.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.signin.SignInErrorType.FAILURE_WITH_ERROR_MESSAGE
import auth.signin.SignInErrorType.NO_CREDENTIALS_ERROR_MESSAGE
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the login screens
 */
class NativeSignInViewModel(
    private val signInCallback: SignInCallback?,
    private val isAutomotive: Boolean
) : ViewModel() {

    private val automotive = isAutomotive

    private val mutableState = MutableStateFlow(NativeSignInError(false, null, null))
    val signInState = mutableState.asStateFlow()

    lateinit var dismiss: () -> Unit

    private fun emitError(message: String?) {
        mutableState.tryEmit(
            NativeSignInError(
                true,
                FAILURE_WITH_ERROR_MESSAGE,
                message
            )
        )
    }

    fun clearError() {
        mutableState.tryEmit(NativeSignInError(false, null, null))
    }

    fun close() {
        signInCallback?.onDismissed()
        dismiss.invoke()
    }

    fun retry() {
        signInCallback?.onRetry()
    }

    fun onHelpClicked() {
        signInCallback?.onHelpRequested()
    }

    fun signIn(
        username: String,
        password: String
    ) {
        // An empty field stops here before any callback call and shows the no-credentials error
        // with no message.
        if (username.isEmpty() || password.isEmpty()) {
            mutableState.tryEmit(
                NativeSignInError(
                    true,
                    NO_CREDENTIALS_ERROR_MESSAGE,
                    null
                )
            )
            return
        }
        viewModelScope.launch {
            try {
                // A failed Result throws here and lands in the catch with its message, while a
                // null callback gives a null code.
                val code = signInCallback?.verifyCredentials(username, password)?.getOrThrow()
                if (code != null) {
                    val result = signInCallback?.verifyAuthCode(code)
                    // A null callback or a failed Result falls to the generic error with a null
                    // message.
                    if (result?.isSuccess == true) {
                        signInCallback?.onSuccess()
                        dismiss.invoke()
                    } else {
                        emitError(null)
                    }
                } else {
                    emitError(null)
                }
            } catch (exception: Exception) {
                emitError(exception.message)
            }
        }
    }
}
