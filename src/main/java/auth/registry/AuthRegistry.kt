package auth.registry

import accountlinking.AccountLinkingViewModelProvider
import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthManager
import auth.signout.SignOutHandler
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider

/**
 * Where the auth manager leaves the parts it was built with when it starts: each setter hands its
 * part to the account-linking screen's provider, replacing what an earlier manager left.
 */
object AuthRegistry {
    fun setTokenProvider(tokenProvider: TokenProvider) {
        AccountLinkingViewModelProvider.tokenProvider = tokenProvider
    }

    fun setAuthManager(authManager: AuthManager) {
        AccountLinkingViewModelProvider.authManager = authManager
    }

    fun setSignOutHandler(signOutHandler: SignOutHandler) {
        AccountLinkingViewModelProvider.signOutPerformer = signOutHandler
    }

    fun setEventConsumerProvider(eventConsumerProvider: EventConsumerProvider) {
        AccountLinkingViewModelProvider.eventConsumerProvider = eventConsumerProvider
    }

    fun setConfigRepository(configRepository: ConfigRepository) {
        AccountLinkingViewModelProvider.configRepo = configRepository
    }
}
