/*
 * Holds an optional container id and title plus a required curated flag, with a generated Moshi
 * adapter.
 */
package com.quarator.sounds.play_queue.model

import androidx.annotation.Keep
import app.broadcast.BroadcastContainerId
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PlayQueueMetadata(
    val containerId: BroadcastContainerId?,
    val title: String?,
    val isCurated: Boolean
)
