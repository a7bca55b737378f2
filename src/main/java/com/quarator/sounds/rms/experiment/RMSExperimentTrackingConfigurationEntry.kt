package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

/**
 * The only field is visitorId, and the JSON must supply it as a non-null string.
 */
@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentTrackingConfigurationEntry(
    val visitorId: String)
