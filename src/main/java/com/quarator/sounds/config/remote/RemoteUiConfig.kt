/*
 * Holds one remote UI setting, parsed from JSON by a generated Moshi adapter.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteUiConfig(
    val viewMaxAgeSeconds: Int
)
