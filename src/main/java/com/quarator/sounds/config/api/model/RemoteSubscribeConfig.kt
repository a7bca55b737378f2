/*
 * Wraps one required Boolean, enabled, with no default, so the JSON must supply it.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteSubscribeConfig(
    val enabled: Boolean
)
