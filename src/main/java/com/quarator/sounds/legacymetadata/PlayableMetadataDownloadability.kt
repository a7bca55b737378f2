/*
 * Groups three QualityVariant values for low, medium and high quality with a DRM flag. In JSON the
 * flag uses the key drm instead of the property name isDrm.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataDownloadability(
        val lowQualityVariant: QualityVariant,
        val mediumQualityVariant: QualityVariant,
        val highQualityVariant: QualityVariant,
        @Json(name = "drm") val isDrm: Boolean
): Parcelable
