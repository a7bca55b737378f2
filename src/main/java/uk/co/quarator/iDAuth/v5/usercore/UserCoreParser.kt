package uk.co.quarator.iDAuth.v5.usercore

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Reads a user core from JSON in one of three shapes: named keys, or two legacy shapes annotated
 * with single letters.
 */
class UserCoreParser {
    data class UserCoreDto(
        @SerializedName("displayName") val displayName: String?,
        @SerializedName("ageBracket") val ageBracket: String?,
        @SerializedName("postcodeArea") val postcodeArea: String?,
        @SerializedName("pseudonym") val pseudonym: String?,
        @SerializedName("enablePersonalisation") val enablePersonalisation: Boolean?,
        @SerializedName("upliftNeeded") val upliftNeeded: Boolean?,
        @SerializedName("mailVerified") val mailVerified: Boolean?,
        @SerializedName("hasLinkToParent") val hasLinkToParent: Boolean?,
        @SerializedName("hasPermissionToComment") val hasPermissionToComment: Boolean?,
        @SerializedName("hasDisplayNamePermission") val hasDisplayNamePermission: Boolean?,
        @SerializedName("expiryTime") val expiryTime: Long?,
        @SerializedName("credential") val credential: String?,
        @SerializedName("profileCount") val profileCount: Int?
    )

    data class LegacyUserCoreDto(
        @SerializedName("a") val displayName: String? = null,
        @SerializedName("b") val ageBracket: String? = null,
        @SerializedName("c") val postcodeArea: String? = null,
        @SerializedName("d") val pseudonym: String? = null,
        @SerializedName("e") val enablePersonalisation: Boolean? = null,
        @SerializedName("f") val upliftNeeded: Boolean? = null,
        @SerializedName("g") val mailVerified: Boolean? = null,
        @SerializedName("h") val hasLinkToParent: Boolean? = null,
        @SerializedName("i") val hasPermissionToComment: Boolean? = null,
        @SerializedName("j") val hasDisplayNamePermission: Boolean? = null,
        @SerializedName("k") val expiryTime: Long? = null,
        @SerializedName("l") val credential: String? = null,
        @SerializedName("m") val profileCount: Int? = null
    )

    /**
     * Uses the same letters as LegacyUserCoreDto up to "c". From "d" on, each letter shifts by one
     * because there is no pseudonym, so "d" is a Boolean here but a String in the legacy format.
     */
    data class NewsBitesizeLegacyUserCoreDto(
        @SerializedName("a") val displayName: String? = null,
        @SerializedName("b") val ageBracket: String? = null,
        @SerializedName("c") val postcodeArea: String? = null,
        @SerializedName("d") val enablePersonalisation: Boolean? = null,
        @SerializedName("e") val upliftNeeded: Boolean? = null,
        @SerializedName("f") val mailVerified: Boolean? = null,
        @SerializedName("g") val hasLinkToParent: Boolean? = null,
        @SerializedName("h") val hasPermissionToComment: Boolean? = null,
        @SerializedName("i") val hasDisplayNamePermission: Boolean? = null,
        @SerializedName("j") val expiryTime: Long? = null,
        @SerializedName("k") val credential: String? = null,
        @SerializedName("l") val profileCount: Int? = null
    )

    /**
     * Order matters. The current format is tried first, then legacy, then NewsBitesize. Each step
     * turns any exception into null so the next one runs. The result is null only when all three
     * fail.
     */
    fun parseUserCore(json: String, gson: Gson): UserCore? =
        parseUserCoreDto(json, gson) ?: parseLegacyUserCore(
            json,
            gson
        ) ?: parseNewsBitesizeUserCore(json, gson)

    private fun parseUserCoreDto(json: String, gson: Gson) =
        try {
            // A missing ageBracket makes the !! in the mapper throw. The catch turns that into
            // null, so the legacy formats are tried next.
            gson.fromJson(json, UserCoreDto::class.java)?.let { userCoreDtoToUserCore(it) }
        } catch (ex: Exception) {
            null
        }

    private fun parseLegacyUserCore(json: String, gson: Gson) =
        try {
            gson.fromJson(json, LegacyUserCoreDto::class.java)?.let { legacyToUserCore(it) }
        } catch (ex: Exception) {
            null
        }

    private fun parseNewsBitesizeUserCore(json: String, gson: Gson) =
        try {
            // This mapper never throws on missing fields, so any JSON that Gson reads into this
            // class succeeds here. Placed earlier, it would shadow the other formats.
            gson.fromJson(json, NewsBitesizeLegacyUserCoreDto::class.java)
                ?.let { newsBitesizeToUserCore(it) }
        } catch (ex: Exception) {
            null
        }

    /**
     * ageBracket is required: if it is absent, !! throws and parseLegacyUserCore returns null. A
     * missing expiryTime or profileCount becomes 0.
     */
    private fun legacyToUserCore(dto: LegacyUserCoreDto): UserCore {
        return UserCore(
            displayName = dto.displayName,
            ageBracket = dto.ageBracket!!,
            postcodeArea = dto.postcodeArea,
            pseudonym = dto.pseudonym,
            enablePersonalisation = dto.enablePersonalisation,
            upliftNeeded = dto.upliftNeeded,
            mailVerified = dto.mailVerified,
            linkToParent = dto.hasLinkToParent,
            hasPermissionToComment = dto.hasPermissionToComment,
            hasDisplayNamePermission = dto.hasDisplayNamePermission,
            expiryTime = dto.expiryTime ?: 0,
            credential = dto.credential,
            profileCount = dto.profileCount ?: 0
        )
    }

    // The NewsBitesize DTO has no pseudonym field, so an empty pseudonym is used
    private fun newsBitesizeToUserCore(dto: NewsBitesizeLegacyUserCoreDto): UserCore {
        return UserCore(
            displayName = dto.displayName,
            ageBracket = dto.ageBracket,
            postcodeArea = dto.postcodeArea,
            pseudonym = "",
            enablePersonalisation = dto.enablePersonalisation,
            upliftNeeded = dto.upliftNeeded,
            mailVerified = dto.mailVerified,
            linkToParent = dto.hasLinkToParent,
            hasPermissionToComment = dto.hasPermissionToComment,
            hasDisplayNamePermission = dto.hasDisplayNamePermission,
            expiryTime = dto.expiryTime ?: 0,
            credential = dto.credential,
            profileCount = dto.profileCount ?: 0
        )
    }

    /**
     * Follows the same rules as legacyToUserCore: ageBracket is required, and a missing expiryTime
     * or profileCount becomes 0.
     */
    private fun userCoreDtoToUserCore(dto: UserCoreDto): UserCore {
        return UserCore(
            displayName = dto.displayName,
            ageBracket = dto.ageBracket!!,
            postcodeArea = dto.postcodeArea,
            pseudonym = dto.pseudonym,
            enablePersonalisation = dto.enablePersonalisation,
            upliftNeeded = dto.upliftNeeded,
            mailVerified = dto.mailVerified,
            linkToParent = dto.hasLinkToParent,
            hasPermissionToComment = dto.hasPermissionToComment,
            hasDisplayNamePermission = dto.hasDisplayNamePermission,
            expiryTime = dto.expiryTime ?: 0,
            credential = dto.credential,
            profileCount = dto.profileCount ?: 0
        )
    }
}
