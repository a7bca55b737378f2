package app.auth.session

import account.management.view.AvatarGenerator
import account.management.view.Initials
import analytics.AnalyticsPseudonym
import android.content.Context
import android.graphics.drawable.Drawable
import app.token.AccessToken
import app.token.IdToken
import identity2.AccountSection
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * A stored session: the access token with what was saved beside it. accountSection tells the
 * account holder (ACCOUNT) from a profile (PROFILE).
 */
data class DefaultAuthSession(
    val accessToken: AccessToken,
    val userCore: UserCore?,
    val analyticsPseudonym: AnalyticsPseudonym?,
    val idToken: IdToken?,
    val tokenRefreshTimestampInMilliSeconds: Long?,
    override val accountSection: AccountSection,
) : AuthUser {

    override val userId: String?
        get() = accessToken.hashedUserId

    override val expiry: Long
        get() = accessToken.expiryTime

    /**
     * A session saved without a pseudonym reports a null value.
     */
    override val personalisation: AnalyticsPseudonym
        get() = analyticsPseudonym ?: AnalyticsPseudonym(null)

    override val token: AccessToken
        get() = accessToken

    /**
     * A session needs a token and the user details saved with it.
     */
    override val isValid: Boolean
        get() = accessToken.tokenValue.isNotEmpty() && userCore != null

    override fun ageBracket(): String = userCore?.ageBracket ?: ""

    override fun getDisplayName(context: Context): String = userCore?.displayName ?: ""

    /**
     * The user's display name; the name under it is the credential the user signs in with.
     */
    override fun getTitle(): String? = userCore?.displayName

    override fun getName(): String? = userCore?.credential

    override fun getProfileImage(context: Context, size: Int): Drawable =
        AvatarGenerator.createAvatar(context, size, Initials.forName(getDisplayName(context)))
}
