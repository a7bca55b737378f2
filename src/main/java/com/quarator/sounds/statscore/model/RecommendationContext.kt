/*
 * Carries one required algorithm name, passable between Android components as a Parcelable and
 * read or written as JSON.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class RecommendationContext(
        val algorithm: String
) : Parcelable
