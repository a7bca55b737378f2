package app.auth.http

import identity2.AccountSection

/**
 * Tells which kind of user is signed in: the account holder or a profile; null when nobody is.
 */
interface PlayerFsm {
    fun accountSection(): AccountSection?
}
