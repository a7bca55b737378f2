/*
 * Cast setup: a receiver app ID plus imagery settings for on-demand and live station content.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class CastConfig(
    val receiverAppId: String,
    val onDemandImagery: OnDemandImagery,
    val liveStationImagery: LiveStationImagery
)
