/*
 * Stores a play queue's optional container id and title and a required curated flag for JSON
 * persistence.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.ContainerId
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedPlayQueueMetadata(
    val containerId: ContainerId?,
    val title: String?,
    val isCurated: Boolean
)
