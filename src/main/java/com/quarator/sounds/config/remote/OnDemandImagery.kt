/*
 * Holds a width and height pair of required integers, parsed with Moshi.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class OnDemandImagery(val width: Int, val height: Int)
