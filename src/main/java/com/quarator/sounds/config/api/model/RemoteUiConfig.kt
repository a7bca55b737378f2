/*
 * Holds one required Int, viewMaxAgeSeconds, which the JSON must supply because there is no
 * default.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteUiConfig(
        val viewMaxAgeSeconds: Int
)
