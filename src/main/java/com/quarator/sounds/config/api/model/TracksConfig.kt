/*
 * Holds a single required Boolean, commercialLinksEnabled.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TracksConfig(
        val commercialLinksEnabled: Boolean
)
