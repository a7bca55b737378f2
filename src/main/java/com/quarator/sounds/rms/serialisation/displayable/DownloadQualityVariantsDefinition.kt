package com.quarator.sounds.rms.serialisation.displayable

import Wb.i_2

/**
 * Models the download quality variants definition data structure for generating Moshi models via codegen.
 */
@i_2(generateAdapter = true)
data class DownloadQualityVariantsDefinition(
        val low: DownloadQualityVariantDefinition,
        val medium: DownloadQualityVariantDefinition,
        val high: DownloadQualityVariantDefinition
)
