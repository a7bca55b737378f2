/*
 * Short and long warning texts, each of which may be null.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataGuidance(
    val shortWarning: String?,
    val longWarning: String?
)
