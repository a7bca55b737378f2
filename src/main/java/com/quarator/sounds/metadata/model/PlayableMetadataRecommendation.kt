/*
 * Carries the algorithm name of a recommendation, parcelable on Android and read from JSON by
 * Moshi.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class PlayableMetadataRecommendation(
    val algorithm: String
) : Parcelable
