/*
 * Holds a release date with its label, serialized by a generated Moshi adapter.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataReleaseDate(
    val date: Date,
    val label: String
)
