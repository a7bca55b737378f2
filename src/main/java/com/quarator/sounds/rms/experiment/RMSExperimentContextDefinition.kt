/*
 * The top-level experiment context holds a configuration, mapping entries and tracking
 * definitions, while experimentDefinitions is typed as Any and so stays untyped after parsing.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentContextDefinition(
  val experimentConfiguration: RMSExperimentConfiguration,
  val experimentMapping: List<RMSExperimentMappingEntry>,
  val experimentDefinitions: Any,
  val trackingConfiguration: List<RMSExperimentTrackingDefinition>
)
