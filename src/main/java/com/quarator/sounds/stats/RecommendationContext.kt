/*
 * Holds the name of a recommendation algorithm, which can be passed as a Parcelable and serialised
 * to JSON.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class RecommendationContext(
    val algorithm: String) : Parcelable {

}
