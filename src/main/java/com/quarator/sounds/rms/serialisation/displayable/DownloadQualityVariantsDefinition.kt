package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

/**
 * Models the download quality variants definition data structure for generating Moshi models via codegen.
 */
@JsonClass(generateAdapter = true)
data class DownloadQualityVariantsDefinition(
        val low: DownloadQualityVariantDefinition,
        val medium: DownloadQualityVariantDefinition,
        val high: DownloadQualityVariantDefinition
)
