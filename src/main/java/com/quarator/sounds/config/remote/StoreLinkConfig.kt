/*
 * Holds a link title and two app store URLs, parsed from JSON by a generated Moshi adapter.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class StoreLinkConfig(
    val linkTitle: String,
    val googleAppStoreUrl: String,
    val amazonAppStoreUrl: String
)
