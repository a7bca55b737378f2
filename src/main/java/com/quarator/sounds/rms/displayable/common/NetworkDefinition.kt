/*
 * Required id with an optional key, shortTitle and logoUrl; the last two bind to the JSON keys
 * short_title and logo_url.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class NetworkDefinition(
    val id: String,
    val key: String?,
    @Json(name = "short_title") val shortTitle: String?,
    @Json(name = "logo_url") val logoUrl: String?
)
