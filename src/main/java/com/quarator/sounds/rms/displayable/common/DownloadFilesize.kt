/*
 * One download option; only label is required, while bitrate and file_url may be null or absent.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadFilesize(
        val bitrate: Int?,
        val label: String,
        @Json(name = "file_url") val fileUrl: String?)
