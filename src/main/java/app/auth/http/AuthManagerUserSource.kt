package app.auth.http

import app.auth.session.AuthClient
import identity2.AccountSection

/**
 * Adapter that wraps {@link AuthClient} to provide a user source.
 */
class AuthManagerUserSource(private val authManager: AuthClient) : PlayerFsm {
    
    /**
     * Returns null when there is no active user.
     */
    override fun accountSection(): AccountSection? {
        val user = authManager.getActiveAuthUser()
        return user?.accountSection
    }
}
