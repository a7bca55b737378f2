/*
 * Turns stored JSON into an AnalyticsPseudonym through the caller's Gson, trying the current
 * "value" key and then the legacy "a" key; each attempt turns any exception into null.
 */
package analytics

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AnalyticsPseudonymParser {

    private fun parsePseudonym(json: String, gson: Gson): AnalyticsPseudonym? =
        try {
            // A missing "value" key leaves the field null, so {"a":"x"} gives null here and
            // AnalyticsPseudonym("x") from the legacy parse.
            gson.fromJson(json, AnalyticsPseudonymDto::class.java)?.value?.let { AnalyticsPseudonym(it) }
        } catch (ignored: Exception) {
            null
        }

    private fun parseLegacyPseudonym(json: String, gson: Gson): AnalyticsPseudonym? =
        try {
            gson.fromJson(json, LegacyAnalyticsPseudonymDto::class.java)?.value?.let { AnalyticsPseudonym(it) }
        } catch (ignored: Exception) {
            null
        }

    /**
     * Current key first, then the legacy single-letter key. Null when neither holds a value.
     */
    fun parseToken(json: String, gson: Gson): AnalyticsPseudonym? =
        parsePseudonym(json, gson) ?: parseLegacyPseudonym(json, gson)

    // Older format with single-letter field keys.
    data class LegacyAnalyticsPseudonymDto(
        @SerializedName("a") val value: String?,
    )

    data class AnalyticsPseudonymDto(
        @SerializedName("value") val value: String?,
    )
}
