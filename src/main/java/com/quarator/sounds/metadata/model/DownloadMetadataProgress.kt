/*
 * A progress amount with an optional label, converted to and from JSON by Moshi.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataProgress(
    val value: Long,
    val label: String? = null,
)
