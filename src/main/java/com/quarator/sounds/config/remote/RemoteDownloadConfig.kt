/*
 * Carries two required string settings that Moshi maps to and from JSON.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RemoteDownloadConfig(
    val nativeMediaSet: String,
    val axsServerTemplateUrl: String
)
