/*
 * Pairs a PlayableId with a position in seconds, a duration and a live flag for JSON.
 */
package com.quarator.sounds.playback

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PlayableWithPosition(val playableId: PlayableId, val positionInSeconds: Int, val duration: Int, val live: Boolean)
