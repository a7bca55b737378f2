/*
 * Holds two required integer day counts, daysPast and daysFuture.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DatePickerConfig(val daysPast: Int, val daysFuture: Int)
