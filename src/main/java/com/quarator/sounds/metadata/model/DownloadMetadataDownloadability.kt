/*
 * Holds a downloadable item's three quality variants and its DRM flag, which is read from the JSON
 * key drm.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataDownloadability(
    val lowQualityVariant: DownloadedQualityVariant,
    val mediumQualityVariant: DownloadedQualityVariant,
    val highQualityVariant: DownloadedQualityVariant,
    @Json(name = "drm") val isDrm: Boolean
) {
    /**
     * There is no else branch, so adding a DownloadQuality value makes this when non-exhaustive
     * until it gets a branch.
     */
    fun bitrateForQuality(quality: DownloadQuality) = when (quality) {
        DownloadQuality.LOW -> lowQualityVariant.bitrate
        DownloadQuality.MEDIUM -> mediumQualityVariant.bitrate
        DownloadQuality.HIGH -> highQualityVariant.bitrate
    }
}
