package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * One variation of an experiment, named by its key.
 */
@JsonClass(generateAdapter = true) @Keep data class RMSVariantDefinition(val key: String)
