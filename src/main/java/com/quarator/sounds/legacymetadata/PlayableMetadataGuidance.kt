/*
 * Carries optional short and long warning texts, and is parcelable and JSON-serializable.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayableMetadataGuidance(
    val shortWarning: String?,
    val longWarning: String?
) : Parcelable {
    /**
     * Prefers the long warning and falls back to the short one.
     */
    val longestWarning: String?
            get() = longWarning ?: shortWarning
}
