/*
 * Holds an enabled flag that defaults to false when built without it.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class EpisodeDetailConfig(val enabled: Boolean = false)
