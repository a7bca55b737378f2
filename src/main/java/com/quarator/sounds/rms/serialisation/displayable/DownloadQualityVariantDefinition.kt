package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Models the download quality variant definition data structure for generating Moshi models via codegen.
 */
@JsonClass(generateAdapter = true)
data class DownloadQualityVariantDefinition(
        val bitrate: Int,
        @Json(name = "file_url") val fileUrl: String?,
        val label: String
)
