/*
 * Moshi-generated JSON model of a button's enabled flag, title and url.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdditionalButton (
    val enabled: Boolean,
    val title: String,
    val url: String
)
