/*
 * Holds the parsed experiment and group lists, and Moshi generates the JSON adapter for it from
 * the annotation.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentDefinitions(
  val experiments: List<OptimizelyExperimentDefinition>,
  val groups: List<OptimizelyGroup>
)
