/*
 * Monitoring settings: enabled defaults to false when absent, and the other three are required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MonitoringConfig(
    val enabled: Boolean = false,
    val samplingProbability: Double,
    val liveUrl: String,
    val testUrl: String,
)
