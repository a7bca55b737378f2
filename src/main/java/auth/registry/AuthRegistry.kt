package auth.registry

import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthManager2
import auth.signout.SignOutHandler
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider

/**
 * Where the auth manager leaves the parts it was built with when it starts; each setter replaces
 * what an earlier manager left.
 */
object AuthRegistry {
    @Volatile private var tokenProvider: TokenProvider? = null
    @Volatile private var authManager: AuthManager2? = null
    @Volatile private var signOutHandler: SignOutHandler? = null
    @Volatile private var eventConsumerProvider: EventConsumerProvider? = null
    @Volatile private var configRepository: ConfigRepository? = null

    fun setTokenProvider(tokenProvider: TokenProvider) {
        this.tokenProvider = tokenProvider
    }

    fun setAuthManager(authManager: AuthManager2) {
        this.authManager = authManager
    }

    fun setSignOutHandler(signOutHandler: SignOutHandler) {
        this.signOutHandler = signOutHandler
    }

    fun setEventConsumerProvider(eventConsumerProvider: EventConsumerProvider) {
        this.eventConsumerProvider = eventConsumerProvider
    }

    fun setConfigRepository(configRepository: ConfigRepository) {
        this.configRepository = configRepository
    }
}
