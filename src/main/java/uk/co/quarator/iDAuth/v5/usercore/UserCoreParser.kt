package uk.co.quarator.iDAuth.v5.usercore

import com.google.gson.Gson
import eb.ConfigKey

/**
 * Reads a user core from JSON in one of three shapes: named keys, or two legacy shapes annotated
 * with single letters.
 */
class UserCoreParser {
    data class UserCoreDto(
        @ConfigKey("displayName") val displayName: String?,
        @ConfigKey("ageBracket") val ageBracket: String?,
        @ConfigKey("postcodeArea") val postcodeArea: String?,
        @ConfigKey("pseudonym") val pseudonym: String?,
        @ConfigKey("enablePersonalisation") val enablePersonalisation: Boolean?,
        @ConfigKey("upliftNeeded") val upliftNeeded: Boolean?,
        @ConfigKey("mailVerified") val mailVerified: Boolean?,
        @ConfigKey("hasLinkToParent") val hasLinkToParent: Boolean?,
        @ConfigKey("hasPermissionToComment") val hasPermissionToComment: Boolean?,
        @ConfigKey("hasDisplayNamePermission") val hasDisplayNamePermission: Boolean?,
        @ConfigKey("expiryTime") val expiryTime: Long?,
        @ConfigKey("credential") val credential: String?,
        @ConfigKey("profileCount") val profileCount: Int?
    )

    data class LegacyUserCoreDto(
        @ConfigKey("a") val displayName: String? = null,
        @ConfigKey("b") val ageBracket: String? = null,
        @ConfigKey("c") val postcodeArea: String? = null,
        @ConfigKey("d") val pseudonym: String? = null,
        @ConfigKey("e") val enablePersonalisation: Boolean? = null,
        @ConfigKey("f") val upliftNeeded: Boolean? = null,
        @ConfigKey("g") val mailVerified: Boolean? = null,
        @ConfigKey("h") val hasLinkToParent: Boolean? = null,
        @ConfigKey("i") val hasPermissionToComment: Boolean? = null,
        @ConfigKey("j") val hasDisplayNamePermission: Boolean? = null,
        @ConfigKey("k") val expiryTime: Long? = null,
        @ConfigKey("l") val credential: String? = null,
        @ConfigKey("m") val profileCount: Int? = null
    )

    /**
     * Uses the same letters as LegacyUserCoreDto up to "c". From "d" on, each letter shifts by one
     * because there is no pseudonym, so "d" is a Boolean here but a String in the legacy format.
     */
    data class NewsBitesizeLegacyUserCoreDto(
        @ConfigKey("a") val displayName: String? = null,
        @ConfigKey("b") val ageBracket: String? = null,
        @ConfigKey("c") val postcodeArea: String? = null,
        @ConfigKey("d") val enablePersonalisation: Boolean? = null,
        @ConfigKey("e") val upliftNeeded: Boolean? = null,
        @ConfigKey("f") val mailVerified: Boolean? = null,
        @ConfigKey("g") val hasLinkToParent: Boolean? = null,
        @ConfigKey("h") val hasPermissionToComment: Boolean? = null,
        @ConfigKey("i") val hasDisplayNamePermission: Boolean? = null,
        @ConfigKey("j") val expiryTime: Long? = null,
        @ConfigKey("k") val credential: String? = null,
        @ConfigKey("l") val profileCount: Int? = null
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
