/*
 * Holds a nullable bitrate and file URL plus a required, non-null file size label.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DownloadedQualityVariant(
        val bitrate: Int?,
        val fileUrl: String?,
        val fileSizeLabel: String
)
