/*
 * Holds low, medium and high download options, all three required when parsed.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadQualityVariantList(
    val low: DownloadFilesize,
    val medium: DownloadFilesize,
    val high: DownloadFilesize)
