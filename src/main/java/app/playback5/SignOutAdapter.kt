/*
 * Exposes the sign-out signal from the identity facade as a completion listener registry. Each
 * added listener is wrapped so it runs only when the sign-in state becomes SIGNED_OUT. Any other
 * state is ignored.
 */
package app.playback5

import app.identity.AuthFacade
import app.identity.SignInState
import app.playqueue.model.PlayQueueListenerRegistry
import playback.control.CompletionListenerRegistry

class SignOutAdapter(
    private val bbcIdService: AuthFacade,
) : CompletionListenerRegistry, PlayQueueListenerRegistry {

    override fun addCompletionListener(listener: () -> Unit) {
        // Every call adds a new wrapper, so adding the same listener twice makes it run twice on
        // each sign-out.
        bbcIdService.addSignInStateListener(SignOutListener(listener))
    }

    // Calls the listener whenever the user is reported as signed out
    private class SignOutListener(private val listener: () -> Unit) : (SignInState) -> Unit {
        override fun invoke(signInState: SignInState) {
            if (signInState == SignInState.SIGNED_OUT) {
                listener()
            }
        }
    }
}
