/*
 * Holds two required strings, the image type and the size.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveStationImagery (
    val type: String,
    val size: String
)
