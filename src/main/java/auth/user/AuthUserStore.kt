package auth.user

import app.auth.session.AuthUser

/**
 * Reads the stored user. Success carrying null means nobody is signed in there.
 */
interface AuthUserStore {
    fun loadAuthUser(): AuthUserResult<AuthUser?>
}
