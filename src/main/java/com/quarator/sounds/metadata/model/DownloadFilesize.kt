/*
 * One downloadable quality option with a bitrate, a display label and an optional file URL.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadFilesize(
        val bitrate: Int,
        val label: String,
        @Json(name = "file_url")
        val fileUrl: String?
)
