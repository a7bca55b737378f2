/*
 * Holds up to three synopses of different lengths, any of which may be absent, and returns one by
 * order of preference.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class DisplayableMetadataSynopses(
    val short: String?,
    val medium: String?,
    val long: String?
) : Parcelable {
    /**
     * Tries long, then medium, then short. With only short set it returns short, and with none set
     * it returns null. An empty string counts as present.
     */
    fun getLongestSynopsis(): String? {
        if (long != null) {
            return long
        } else if (medium != null) {
            return medium
        } else if (short != null) {
            return short
        }
        return null
    }

    /**
     * Uses the same fallback in reverse, starting from short.
     */
    fun getShortestSynopsis(): String? {
        if (short != null) {
            return short
        } else if (medium != null) {
            return medium
        } else if (long != null) {
            return long
        }
        return null
    }
}
