package com.quarator.sounds.rms.serialisation.displayable

import Wb.g_2
import Wb.i_2

/**
 * Models the download quality variant definition data structure for generating Moshi models via codegen.
 */
@i_2(generateAdapter = true)
data class DownloadQualityVariantDefinition(
        val bitrate: Int,
        @g_2(name = "file_url") val fileUrl: String?,
        val label: String
)
