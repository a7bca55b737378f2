/*
 * Holds a required enabled flag, a map of string keys to string values and an integer
 * pollIntervalSeconds.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExperimentsConfig(
    val enabled: Boolean,
    val supportedClientExperimentKeys: Map<String, String>,
    val pollIntervalSeconds: Int
)
