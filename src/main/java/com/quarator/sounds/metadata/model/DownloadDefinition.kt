/*
 * Holds a download's type and its list of quality variants, read from the JSON key
 * quality_variants.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadDefinition(
        val type: String,
        @Json(name = "quality_variants")
        val qualityVariants: DownloadQualityVariantList
)
