/*
 * Records a downloaded variant's bitrate, an optional file URL and a required size label.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadedQualityVariant(
    val bitrate: Int,
    val fileUrl: String?,
    val fileSizeLabel: String
)
