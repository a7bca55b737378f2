package com.quarator.sounds.config.remote

import Wb.i_2

import androidx.annotation.Keep

/**
 * No property has a default, so each one has to be supplied.
 */
@i_2(generateAdapter = true)
@Keep
data class CastConfig(
    val receiverAppId: String,
    val onDemandImagery: OnDemandImagery,
    val liveStationImagery: LiveStationImagery
)
