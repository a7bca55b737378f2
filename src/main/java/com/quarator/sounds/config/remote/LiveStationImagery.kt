/*
 * Holds two required non-null string fields with no defaults.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveStationImagery(val type: String,
                              val size: String)
