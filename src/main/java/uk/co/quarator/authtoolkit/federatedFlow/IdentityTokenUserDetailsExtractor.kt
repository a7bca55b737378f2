/*
 * Reads user details from an identity token. It splits the token into its three JWT segments,
 * decodes the middle one through the injected ByteReader and parses the resulting JSON into
 * UserAttributes with Gson. Those attributes are mapped by position into a UserCore, paired with
 * the analytics pseudonym. A wrong segment count, JSON that Gson cannot parse or a missing
 * userAttributes object returns null instead of throwing.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import uk.co.quarator.iDAuth.v5.usercore.ByteReader
import uk.co.quarator.iDAuth.v5.usercore.UserCore

class IdentityTokenUserDetailsExtractor(
    private val decoder: ByteReader,
) : UserDetailsExtractor {

    override fun extract(identityToken: String): UserDetails? {
        // "a.b.c" gives three segments and passes; "a.b" or "a.b.c.d" returns null.
        val jwtSegments = identityToken.split('.')
        if (jwtSegments.size != 3) {
            return null
        }

        // The user attributes are carried in the JWT payload segment
        val userCoreSegment = jwtSegments[1]
        // Kotlin's String(ByteArray) reads the decoded bytes as UTF-8.
        val serializedUserCore = String(decoder.getBytes(userCoreSegment))

        // Any parse exception is swallowed, so a malformed payload ends as null.
        val userData = try {
            Gson().fromJson(serializedUserCore, UserAttributesObject::class.java)
        } catch (e: Exception) {
            null
        }

        // Gson can leave this non-null-typed property null when the key is absent, so the elvis
        // check is still needed.
        val userAttributes = userData?.userAttributes ?: return null

        // The upliftNeeded and hasDisplayNamePermission slots get null, read as false.
        return UserDetails(
            UserCore(
                userAttributes.displayName,
                userAttributes.ageBracket,
                userAttributes.postcodeArea,
                userAttributes.pseudonym,
                userAttributes.personalisationEnable,
                null,
                // Verified only when the email is explicitly marked as not unverified
                userAttributes.emailUnverified == false,
                userAttributes.hasLinkToParent,
                userAttributes.hasCommentPermission,
                null,
                userAttributes.tokenExpiry,
                userAttributes.credential,
                userAttributes.profileCount,
            ),
            userAttributes.analyticsPseudonym,
        )
    }

    /**
     * Kept from code shrinking because Gson fills these classes by reflection on their field
     * names.
     */
    @Keep
    data class UserAttributesObject(
        @SerializedName("userAttributes") val userAttributes: UserAttributes,
    )

    /**
     * Every parameter has a default, so Gson can build it without arguments and absent keys keep
     * these defaults. UserAttributesObject has no defaults, which is why its field can come back
     * null.
     */
    @Keep
    data class UserAttributes(
        @SerializedName("ab") val ageBracket: String? = null,
        @SerializedName("dn") val displayName: String? = null,
        @SerializedName("ep") val personalisationEnable: Boolean? = null,
        @SerializedName("ev") val emailUnverified: Boolean? = null,
        @SerializedName("pc") val hasCommentPermission: Boolean? = null,
        @SerializedName("pa") val postcodeArea: String? = null,
        @SerializedName("ps") val pseudonym: String? = null,
        @SerializedName("pl") val hasLinkToParent: Boolean? = null,
        @SerializedName("sy") val analyticsPseudonym: String? = null,
        @SerializedName("tkn-exp") val tokenExpiry: Long = 0L,
        @SerializedName("cr") val credential: String? = null,
        @SerializedName("pr") val profileCount: Int = 0,
    )
}
