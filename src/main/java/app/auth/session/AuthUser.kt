package app.auth.session

import android.content.Context
import identity2.AccountSection

/**
 * The signed-in account or profile, as read back from the token store.
 */
interface AuthUser {
    val userId: String?
    val expiry: Long
    val isValid: Boolean
    val accountSection: AccountSection

    fun ageBracket(): String

    fun getDisplayName(context: Context): String
}
