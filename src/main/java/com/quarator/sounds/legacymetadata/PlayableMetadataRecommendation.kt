/*
 * Holds a recommendation's algorithm string, read from JSON by a generated Moshi adapter and
 * passed as a Parcelable.
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableMetadataRecommendation(
    val algorithm: String
) : Parcelable
