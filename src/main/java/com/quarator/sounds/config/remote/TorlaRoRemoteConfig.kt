/*
 * Holds four required remote settings, three strings and an enabled flag, parsed with Moshi.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TorlaRoRemoteConfig(
    val forYouUrl: String,
    val httpHost: String,
    val enabled: Boolean,
    val moduleId: String)
