/*
 * Parses an AccessToken from Gson JSON. It tries the current field names first and falls back to
 * the older single-letter keys. Each attempt turns any exception, including a missing expiry, into
 * null, so parseToken returns null only when both formats fail.
 */
package app.token

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AccessTokenParser {

    private fun parseAccessToken(json: String, gson: Gson): AccessToken? =
        try {
            toAccessToken(gson.fromJson(json, AccessTokenDto::class.java))
        } catch (ignored: Exception) {
            null
        }

    private fun parseLegacyAccessToken(json: String, gson: Gson): AccessToken? =
        try {
            legacyToAccessToken(gson.fromJson(json, LegacyAccessTokenDto::class.java))
        } catch (ignored: Exception) {
            null
        }

    private fun toAccessToken(tokenDto: AccessTokenDto): AccessToken = AccessToken(
        tokenDto.tokenValue,
        tokenDto.hashedUserId,
        tokenDto.expiryTimeEpochMilli!!,
    )

    private fun legacyToAccessToken(tokenDto: LegacyAccessTokenDto): AccessToken = AccessToken(
        tokenDto.tokenValue,
        tokenDto.hashedUserId,
        tokenDto.expiryTimeEpochMilli!!,
    )

    /**
     * Legacy JSON such as {"a":..,"b":..,"c":..} first parses as an AccessTokenDto with null
     * fields. The expiry !! then throws, that attempt yields null, and the legacy parser runs.
     */
    fun parseToken(json: String, gson: Gson): AccessToken? = parseAccessToken(json, gson) ?: parseLegacyAccessToken(
        json,
        gson,
    )

    // Older format with single-letter field keys.
    data class LegacyAccessTokenDto(
        @SerializedName("a") var tokenValue: String,
        @SerializedName("b") var hashedUserId: String?,
        @SerializedName("c") var expiryTimeEpochMilli: Long?,
    )

    data class AccessTokenDto(
        @SerializedName("value") val tokenValue: String,
        @SerializedName("hashedUserId") val hashedUserId: String?,
        @SerializedName("expiryTime") val expiryTimeEpochMilli: Long?,
    )
}
