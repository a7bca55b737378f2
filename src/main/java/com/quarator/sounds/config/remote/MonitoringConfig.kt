/*
 * Holds monitoring settings. enabled falls back to false when it is not given, and the other three
 * have no default.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class MonitoringConfig(

    val enabled: Boolean = false,

    val samplingProbability: Double,

    val liveUrl: String,

    val testUrl: String
)
