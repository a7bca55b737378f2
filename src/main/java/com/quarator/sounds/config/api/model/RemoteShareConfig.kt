/*
 * Holds the required on-demand, container and live share URL templates as a Moshi value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteShareConfig(
    val onDemandPlayTemplateUrl: String,
    val containerTemplateUrl: String,
    val livePlayTemplateUrl: String
)
