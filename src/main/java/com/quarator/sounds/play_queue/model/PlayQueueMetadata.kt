package com.quarator.sounds.play_queue.model

import androidx.annotation.Keep
import app.broadcast.ContainerId2
import com.squareup.moshi.JsonClass

/**
 * Each field maps to the JSON key of the same name; isCurated is required.
 */
@Keep
@JsonClass(generateAdapter = true)
data class PlayQueueMetadata(
    val containerId: ContainerId2?,
    val title: String?,
    val isCurated: Boolean
)
