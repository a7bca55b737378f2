/*
 * Holds the converted experiments and tracking entries together, with a generated Moshi JSON
 * adapter.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SoundsExperimentSet(
    val experiments: List<SoundsExperiment>,
    val tracking: List<SoundsExperimentTracking>
)
