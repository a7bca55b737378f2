/*
 * Holds an optional from/to date window and label, read by Moshi as part of DownloadMetadata.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataAvailability(
    val from: Date?,
    val to: Date?,
    val label: String?
)
