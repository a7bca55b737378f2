/*
 * Holds three share URL templates; RemoteShareConfigJsonAdapter reads and writes it as JSON.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteShareConfig(
    val onDemandPlayTemplateUrl: String,
    val containerTemplateUrl: String,
    val livePlayTemplateUrl: String
)
