/*
 * Pairs a tracking key with the visitor id types configured for it, serialisable through a
 * generated Moshi adapter.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import experiment.TrackingKey

@JsonClass(generateAdapter = true)
@Keep
data class SoundsExperimentTracking(
    val key: TrackingKey,
    val visitorIdTypes: List<VisitorIdType>
)
