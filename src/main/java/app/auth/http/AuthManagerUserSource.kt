package app.auth.http

import app.auth.session.AuthManager2
import identity2.AccountSection

/**
 * Adapter that wraps {@link AuthManager2} to provide a user source.
 */
class AuthManagerUserSource(private val authManager: AuthManager2) : PlayerFsm {
    
    /**
     * Returns null when there is no active user.
     */
    override fun accountSection(): AccountSection? {
        val user = authManager.getActiveAuthUser()
        return user?.accountSection
    }
}
