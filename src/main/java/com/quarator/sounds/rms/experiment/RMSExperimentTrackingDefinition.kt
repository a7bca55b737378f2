/*
 * Groups a required tracking key with its list of configuration entries; an empty list is allowed.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentTrackingDefinition(
    val trackingKey: String,
    val configurations: List<RMSExperimentTrackingConfigurationEntry>
)
