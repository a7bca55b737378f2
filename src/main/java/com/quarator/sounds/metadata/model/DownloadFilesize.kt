package com.quarator.sounds.metadata.model

import moshi.Json
import moshi.JsonClass

import androidx.annotation.Keep

/**
 * Kept from shrinking. Only file_url may be absent or null in the JSON.
 */
@Keep
@JsonClass(generateAdapter = true)
data class DownloadFilesize(
        val bitrate: Int,
        val label: String,
        @Json(name = "file_url")
        val fileUrl: String?
)
