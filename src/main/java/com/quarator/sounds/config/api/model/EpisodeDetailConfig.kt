/*
 * A single enabled flag that defaults to false when omitted.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EpisodeDetailConfig (val enabled: Boolean = false)
