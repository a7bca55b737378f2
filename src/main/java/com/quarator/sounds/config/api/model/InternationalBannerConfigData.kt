/*
 * Holds a banner's message, button settings and url, none with defaults, so JSON must supply each
 * one.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InternationalBannerConfigData(
    val message: String,
    val buttonTitle: String,
    val buttonEnabled: Boolean,
    val url: String
)
