/*
 * Immutable download settings, one flag and two strings, with a Moshi-generated JSON adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteDownloadConfig(
        val enabled: Boolean,
        val nativeMediaSet: String,
        val axsServerTemplateUrl: String
)
