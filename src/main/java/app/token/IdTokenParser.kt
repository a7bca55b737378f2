/*
 * Parses an IdToken from Gson JSON in the value/expiryTime format, falling back to the
 * single-letter format when the first attempt yields null. Any exception inside an attempt, such
 * as a null expiry, becomes null rather than propagating.
 */
package app.token

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class IdTokenParser {

    private fun parseIdToken(json: String, gson: Gson): IdToken? =
        try {
            toIdToken(gson.fromJson(json, IDTokenDto::class.java))
        } catch (ignored: Exception) {
            null
        }

    private fun parseLegacyIdToken(json: String, gson: Gson): IdToken? =
        try {
            legacyToIdToken(gson.fromJson(json, LegacyIDTokenDto::class.java))
        } catch (ignored: Exception) {
            null
        }

    /**
     * A missing expiryTime throws here, and the caller's catch turns that into a failed attempt.
     */
    private fun toIdToken(tokenDto: IDTokenDto): IdToken = IdToken(
        tokenDto.tokenValue,
        tokenDto.expiryTimeEpochMilli!!,
    )

    private fun legacyToIdToken(tokenDto: LegacyIDTokenDto): IdToken = IdToken(
        tokenDto.tokenValue,
        tokenDto.expiryTimeEpochMilli!!,
    )

    fun parseToken(json: String, gson: Gson): IdToken? = parseIdToken(json, gson) ?: parseLegacyIdToken(
        json,
        gson,
    )

    // Older format with single-letter field keys.
    data class LegacyIDTokenDto(
        @SerializedName("a") var tokenValue: String,
        @SerializedName("b") var expiryTimeEpochMilli: Long?,
    )

    data class IDTokenDto(
        @SerializedName("value") val tokenValue: String,
        @SerializedName("expiryTime") val expiryTimeEpochMilli: Long?,
    )
}
