package app.auth.session

import analytics.AnalyticsPseudonym
import android.content.Context
import android.graphics.drawable.Drawable
import app.token.AccessToken
import identity2.AccountSection

/**
 * The signed-in account or profile, as read back from the token store.
 */
interface AuthUser {
    val userId: String?
    val expiry: Long
    val personalisation: AnalyticsPseudonym
    val token: AccessToken
    val isValid: Boolean
    val accountSection: AccountSection

    fun ageBracket(): String

    fun getDisplayName(context: Context): String

    fun getTitle(): String?

    fun getName(): String?

    /**
     * The avatar drawn from the display name's initial, size pixels square.
     */
    fun getProfileImage(context: Context, size: Int): Drawable?
}
