/*
 * Wraps the list of experiment definitions that makes up one group.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) @Keep data class OptimizelyGroup(val experiments: List<OptimizelyExperimentDefinition>)
