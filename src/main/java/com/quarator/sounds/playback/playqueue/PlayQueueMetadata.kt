/*
 * Immutable JSON-serializable record for a PlayQueue: a nullable ContainerId, a nullable title and
 * a required curated flag.
 */
package com.quarator.sounds.playback.playqueue

import androidx.annotation.Keep
import com.quarator.sounds.metadata.model.ContainerId
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PlayQueueMetadata(
    val containerId: ContainerId?,
    val title: String?,
    val isCurated: Boolean
)
