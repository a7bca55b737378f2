/*
 * Holds an enabled flag, a String-to-String map, and an Int poll interval in seconds.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExperimentsConfig(
    val enabled: Boolean,
    val supportedClientExperimentKeys: Map<String, String>,
    val pollIntervalSeconds: Int
)
