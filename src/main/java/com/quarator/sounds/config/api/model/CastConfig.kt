/*
 * Holds a receiver app id plus on-demand and live-station imagery, all three required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CastConfig(
    val receiverAppId: String,
    val onDemandImagery: OnDemandImagery,
    val liveStationImagery: LiveStationImagery
)
