/*
 * Holds one experiment mapping that is read from and written to JSON; all five fields are required
 * and non-null.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentMappingEntry(
    val experimentKey: String,
    val trackingKeys: List<String>,
    val scope: String,
    val visitorId: String,
    val implementationPlatforms: List<String>
)
