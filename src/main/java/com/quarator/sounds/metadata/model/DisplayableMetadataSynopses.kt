/*
 * Holds three optional synopses; the getters take the first non-null in opposite orders, so with
 * only medium set both return it, and both return null when none is set.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class DisplayableMetadataSynopses(
    val short: String?,
    val medium: String?,
    val long: String?
) : Parcelable {

    val longestSynopsis: String?
        get() = long ?: medium ?: short

    val shortestSynopsis: String?
        get() = short ?: medium ?: long
}
