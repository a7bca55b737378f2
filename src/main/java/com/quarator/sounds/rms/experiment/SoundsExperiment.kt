/*
 * Holds one experiment's definition together with its assignment state. Moshi generates the JSON
 * adapter for it, and @Keep stops code shrinking from removing or renaming the class.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import experiment.TrackingKey

@Keep
@JsonClass(generateAdapter = true)
data class SoundsExperiment(
    val experimentKey: String,
    val scope: ExperimentScope,
    val trackingKeys: List<TrackingKey>,
    val visitorId: VisitorIdType,
    val implementedPlatforms: List<ImplementationPlatform>,
    val variants: List<String>,
    var assignedVariant: String? = null,
    var bucketedVariant: String? = null,
    var active: Boolean = false,
    var activationTime: String? = null
)
