/*
 * Holds URL, host and module id strings plus an enabled flag, all non-null.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TorlaRoRemoteConfig(
        val forYouUrl :String,
        val httpHost:String,
        val enabled : Boolean,
        val moduleId: String
)
