package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

/**
 * Synopsis metadata, in three different lengths.
 */
@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataSynopses(
    val short: String?,
    val medium: String?,
    val long: String?
)
