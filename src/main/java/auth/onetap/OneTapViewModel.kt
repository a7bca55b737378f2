/*
 * Runs password sign-in through the supplied callback and reports each outcome as a SignInState on
 * a LiveData stream. A missing or failed auth code ends in SIGN_IN_FAILED. After a successful
 * sign-in, the auto sign-in flag and stored option decide whether a share prompt follows or the
 * flow finishes.
 */
package auth.onetap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.http.PromptResponse
import kotlinx.coroutines.launch

class OneTapViewModel(
    val callback: SignInCallback?,
    private val autoSignInEnabled: Boolean,
    val autoSignInOption: PromptResponse?,
) : ViewModel() {
    var signInAttempted: Boolean = false

    private val mutableEvents = MutableLiveData<SignInState>()
    val events: LiveData<SignInState> = mutableEvents

    fun onAutoSignInOptInChoice(autoSignInOptInChoice: PromptResponse) {
        callback?.onAutoSignInChoice(autoSignInOptInChoice)
        mutableEvents.value = SignInState.FINISH
    }

    fun signIn(username: String, password: String) {
        viewModelScope.launch {
            try {
                val authCode = callback?.signInWithPassword(
                    username = username,
                    password = password
                )?.getOrThrow()
                // A null callback gives a null code here, so sign-in counts as failed; a failure
                // Result throws instead and lands in the catch.
                if (authCode == null) {
                    mutableEvents.value = SignInState.SIGN_IN_FAILED
                    return@launch
                }

                callback?.onSuccess()

                // A failed submission becomes null through getOrNull, which skips the prompt and
                // finishes; onSuccess has already run by then.
                val authCodeSubmitted = callback?.submitAuthCode(authCode)?.getOrNull()

                if (authCodeSubmitted == true && autoSignInEnabled) {
                    // Example: submitted true, flag on and option NOT_NOW give the prompt with a
                    // never choice; a null option finishes.
                    mutableEvents.value = when (autoSignInOption) {
                        PromptResponse.ENABLE -> SignInState.SHARE_SIGN_IN_PROMPT
                        PromptResponse.NOT_NOW -> SignInState.SHARE_SIGN_IN_PROMPT_WITH_NEVER_OPTION
                        PromptResponse.NEVER -> SignInState.FINISH
                        else -> SignInState.FINISH
                    }
                } else {
                    mutableEvents.value = SignInState.FINISH
                }
            } catch (e: Exception) {
                mutableEvents.value = SignInState.SIGN_IN_FAILED
            }
        }
    }
}
