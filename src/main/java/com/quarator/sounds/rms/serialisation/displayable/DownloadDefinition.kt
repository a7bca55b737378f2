package com.quarator.sounds.rms.serialisation.displayable

import Wb.g_2
import Wb.i_2

/**
 * Models the download definition data structure for generating Moshi models via codegen.
 */
@i_2(generateAdapter = true)
data class DownloadDefinition(
        val type: String,
        @g_2(name = "quality_variants") val qualityVariants: DownloadQualityVariantsDefinition
)
