/*
 * Parses a JSON response string with Gson into the attribute object used for identity tokens, then
 * copies its user attributes into a UserCore wrapped in UserDetails. A parse failure and a missing
 * attributes block both give null instead of an exception.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import com.google.gson.Gson
import uk.co.quarator.iDAuth.v5.usercore.UserCore

object ResponseUserDetailExtractor {

    internal fun extractFromResponse(response: String): UserDetails? {
        // Any exception from Gson, including malformed or empty JSON, is caught here, so callers
        // only ever see null.
        val responseObject: IdentityTokenUserDetailsExtractor.UserAttributesObject? = try {
            Gson().fromJson(response, IdentityTokenUserDetailsExtractor.UserAttributesObject::class.java)
        } catch (e: Exception) {
            null
        }
        return responseObject?.let { userAttributesObject ->
            userAttributesObject.userAttributes?.let {
                // The two nulls passed to UserCore are positional slots this response does not
                // supply.
                UserDetails(
                    UserCore(
                        it.displayName,
                        it.ageBracket,
                        it.postcodeArea,
                        it.pseudonym,
                        it.personalisationEnable,
                        null,
                        // Verified only when the email is explicitly marked as not unverified
                        it.emailUnverified == false,
                        it.hasLinkToParent,
                        it.hasCommentPermission,
                        null,
                        it.tokenExpiry,
                        it.credential,
                        it.profileCount
                    ),
                    it.analyticsPseudonym
                )
            }
        }
    }
}
