package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Models the download definition data structure for generating Moshi models via codegen.
 */
@JsonClass(generateAdapter = true)
data class DownloadDefinition(
        val type: String,
        @Json(name = "quality_variants") val qualityVariants: DownloadQualityVariantsDefinition
)
