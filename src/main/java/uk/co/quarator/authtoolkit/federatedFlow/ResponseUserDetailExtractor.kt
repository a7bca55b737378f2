package uk.co.quarator.authtoolkit.federatedFlow

import com.google.gson.Gson
import uk.co.quarator.iDAuth.v5.usercore.UserCore

object ResponseUserDetailExtractor {

    /**
     * Returns null when the response is not parseable into the attributes shape or carries no
     * userAttributes object.
     */
    internal fun extractFromResponse(response: String): UserDetails? {
        // Any parse exception becomes null, so malformed input never reaches the caller as an
        // error.
        val responseObject: IdentityTokenUserDetailsExtractor.UserAttributesObject? = try {
            Gson().fromJson(response, IdentityTokenUserDetailsExtractor.UserAttributesObject::class.java)
        } catch (e: Exception) {
            null
        }
        return responseObject?.let { userAttributesObject ->
            userAttributesObject.userAttributes?.let {
                UserDetails(
                    UserCore(
                        displayName = it.displayName,
                        ageBracket = it.ageBracket,
                        postcodeArea = it.postcodeArea,
                        pseudonym = it.pseudonym,
                        personalisationEnable = it.personalisationEnable,
                        null,
                        // Verified only when the email is explicitly marked as not unverified
                        isVerifiedAccount = it.emailUnverified == false,
                        hasLinkToParent = it.hasLinkToParent,
                        hasCommentPermission = it.hasCommentPermission,
                        null,
                        tokenExpiry = it.tokenExpiry,
                        credential = it.credential,
                        profileCount = it.profileCount
                    ),
                    it.analyticsPseudonym
                )
            }
        }
    }
}
