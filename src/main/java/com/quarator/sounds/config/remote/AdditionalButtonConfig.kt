/*
 * Describes an extra button: whether it is enabled, its title text and a URL, all required in
 * JSON.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class AdditionalButtonConfig(
    val enabled: Boolean,
    val title: String,
    val url: String
)
