/*
 * Parcelable, JSON-mapped set of three optional synopsis lengths, with getters that fall back from
 * one length to the next.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class DisplayableMetadataSynopses(
    val short: String?,
    val medium: String?,
    val long: String?
): Parcelable {
    /**
     * Example: short "a" with the others null gives "a"; all three null gives null.
     */
    val longestSynopsis: String?
        get() = long ?: medium ?: short

    val shortestSynopsis: String?
        get() = short ?: medium ?: long
}
