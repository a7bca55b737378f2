/*
 * Holds one experiment's key with its variations, read from JSON by
 * OptimizelyExperimentDefinitionJsonAdapter.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) @Keep data class OptimizelyExperimentDefinition(val key: String,
                                                                                   val variations: List<RMSVariantDefinition>)
