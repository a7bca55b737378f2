/*
 * Holds an integer width and height, mapped to JSON by Moshi.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnDemandImagery(
    val width: Int,
    val height: Int
)
