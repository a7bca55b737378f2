/*
 * Moshi-serialisable play queue snapshot; all fields but playables and metadata have defaults, so
 * stored JSON lacking them still loads at index 0 and speed 1.0.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedPlayQueue(
    val playables: List<PlayableMetadata>,
    val userAddedPlayables: List<PlayableMetadata> = emptyList(),
    val metadata: PersistedPlayQueueMetadata,
    val currentItemIndex: Int = 0,
    val containerContext: PersistedContainerContext? = null,
    val playbackSpeed: Float = 1.0f,
)
