/*
 * Holds the three download quality variants and a DRM flag, parcelable for Android and read from
 * JSON where the flag's key is drm.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableMetadataDownloadability(
    val lowQualityVariant: QualityVariant,
    val mediumQualityVariant: QualityVariant,
    val highQualityVariant: QualityVariant,
    @Json(name = "drm") val isDrm: Boolean
) : Parcelable
