/*
 * Holds one required remote setting, safeFailureUrl, parsed with Moshi.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class NetworkingConfig(val safeFailureUrl: String)
