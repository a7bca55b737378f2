/*
 * Single required urn string that Moshi maps to and from JSON.
 */
package com.quarator.sounds.rms.alrirel

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class AlriRelData(
    val urn: String
)
