/*
 * Holds short and long content warnings; longestWarning prefers the long one, falls back to the
 * short, else null.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayableMetadataGuidance(
    val shortWarning: String?,
    val longWarning: String?,
) : Parcelable {

    val longestWarning: String?
        get() = longWarning ?: shortWarning
}
