/*
 * Holds a download's low, medium and high quality variants plus a DRM flag, whose JSON key is
 * "drm". bitrateForQuality selects the variant matching a DownloadQuality and returns its bitrate,
 * which may be null.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep
import com.quarator.sounds.downloads.DownloadQuality
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataDownloadability(
        val lowQualityVariant: DownloadedQualityVariant,
        val mediumQualityVariant: DownloadedQualityVariant,
        val highQualityVariant: DownloadedQualityVariant,
        @Json(name = "drm")
        val isDrm: Boolean
) {
    /**
     * The when has no else, so adding a DownloadQuality value requires a new branch here.
     */
    fun bitrateForQuality(quality: DownloadQuality): Int? = when (quality) {
        DownloadQuality.LOW -> this.lowQualityVariant.bitrate
        DownloadQuality.MEDIUM -> this.mediumQualityVariant.bitrate
        DownloadQuality.HIGH -> this.highQualityVariant.bitrate
    }
}
