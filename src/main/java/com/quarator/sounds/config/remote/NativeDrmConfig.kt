/*
 * Remote config value holding one Double field, useProbability, parsed by Moshi.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NativeDrmConfig(
    val useProbability: Double
)
