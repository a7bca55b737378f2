/*
 * Moshi data class holding an experiment key and its list of variant definitions.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RMSExperimentDefinition(
    val key: String,
    val variations: List<RMSVariantDefinition>
)
