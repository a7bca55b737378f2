package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Represents an RMS-specific experiment variant, specifying both the identity of the experiment and the specific experiment variant.
 */
@JsonClass(generateAdapter = true) @Keep data class ExperimentVariant(val experimentKey: String,
                                                                       val variantKey: String)
