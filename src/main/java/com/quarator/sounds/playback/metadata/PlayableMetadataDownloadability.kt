/*
 * Describes a playable's download options as three required quality variants plus a DRM flag,
 * which appears under the JSON key drm.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataDownloadability(
        val lowQualityVariant: QualityVariant,
        val mediumQualityVariant: QualityVariant,
        val highQualityVariant: QualityVariant,
        @Json(name = "drm") val isDrm: Boolean
) : Parcelable
