/*
 * Holds two required day counts, daysPast and daysFuture, read through Moshi.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DatePickerConfig(
    val daysPast: Int,
    val daysFuture: Int
)
