/*
 * Holds two required non-null strings named low and high, with no defaults.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MediaSet(val low: String, val high: String)
