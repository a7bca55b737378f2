/*
 * Parses a RefreshToken, which carries only a token value, from Gson JSON. The current "value" key
 * is tried before the single-letter key. Each attempt returns null on any exception, so the result
 * is null only when both fail.
 */
package app.token

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class RefreshTokenParser {

    private fun parseLegacyRefreshToken(json: String, gson: Gson): RefreshToken? = try {
        toRefreshToken(gson.fromJson(json, LegacyRefreshTokenDto::class.java))
    } catch (ignored: Exception) {
        null
    }

    private fun parseCurrentRefreshToken(json: String, gson: Gson): RefreshToken? = try {
        toCurrentRefreshToken(gson.fromJson(json, RefreshTokenDto::class.java))
    } catch (ignored: Exception) {
        null
    }

    private fun toRefreshToken(tokenDto: LegacyRefreshTokenDto): RefreshToken = RefreshToken(
        tokenValue = tokenDto.tokenValue!!,
    )

    private fun toCurrentRefreshToken(tokenDto: RefreshTokenDto): RefreshToken = RefreshToken(
        tokenValue = tokenDto.tokenValue!!,
    )

    /**
     * For legacy JSON like {"a":"x"}, the current DTO gets a null value and the !! throws. The
     * throw is caught, and the legacy attempt then returns a token with value x.
     */
    fun parseRefreshToken(json: String, gson: Gson): RefreshToken? = parseCurrentRefreshToken(
        json,
        gson,
    ) ?: parseLegacyRefreshToken(json, gson)

    // Older format with single-letter field keys.
    data class LegacyRefreshTokenDto(
        @SerializedName("a") var tokenValue: String?,
    )

    data class RefreshTokenDto(
        @SerializedName("value") val tokenValue: String?,
    )
}
