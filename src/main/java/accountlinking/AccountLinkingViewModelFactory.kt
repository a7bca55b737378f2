/*
 * Builds AccountLinkingViewModel instances for ViewModelProvider, passing its five optional
 * collaborators straight through, nulls included.
 */
package accountlinking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthManager
import auth.signout.SignOutHandler

import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider

class AccountLinkingViewModelFactory(
    private val tokenProvider: TokenProvider?,
    private val authManager: AuthManager?,
    private val signOutPerformer: SignOutHandler?,
    private val eventConsumerProvider: EventConsumerProvider?,
    private val configRepo: ConfigRepository?
) : ViewModelProvider.Factory {
    /**
     * modelClass is never consulted and the cast is unchecked, so this factory is only suited to
     * requests for AccountLinkingViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AccountLinkingViewModel(
            tokenProvider = tokenProvider,
            authManager = authManager,
            signOutPerformer = signOutPerformer,
            eventConsumerProvider = eventConsumerProvider,
            configRepo = configRepo
        ) as T
}
