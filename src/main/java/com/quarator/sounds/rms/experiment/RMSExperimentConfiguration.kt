/*
 * Holds one project identifier, and Moshi generates its JSON adapter from the annotation.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RMSExperimentConfiguration(val projectId: String)
