/*
 * Moshi model pairing a type string with the quality variants read from the quality_variants key.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadDefinition(
    val type: String,
    @Json(name = "quality_variants") val qualityVariants: DownloadQualityVariantList)
