/*
 * Holds the view model's collaborators in global mutable fields that must be assigned before
 * createViewModel runs. Any field still null then is passed on as null, and the matching
 * view-model features become no-ops.
 */
package accountlinking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthManager
import auth.signout.SignOutHandler

import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.AccountLinkingActivity

object AccountLinkingViewModelProvider {

    var tokenProvider: TokenProvider? = null
    var authManager: AuthManager? = null
    var signOutPerformer: SignOutHandler? = null
    var eventConsumerProvider: EventConsumerProvider? = null
    var configRepo: ConfigRepository? = null

    /**
     * The instance is scoped to the activity, so the factory runs only when none is stored yet.
     * Later changes to these fields do not reach an existing view model.
     */
    fun createViewModel(activity: AccountLinkingActivity): ViewModel =
        ViewModelProvider(activity, AccountLinkingViewModelFactory(tokenProvider, authManager, signOutPerformer, eventConsumerProvider, configRepo))
            .get(AccountLinkingViewModel::class.java)
}
