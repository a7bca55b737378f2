/*
 * Holds, for Moshi JSON persistence, a map from each vpid string to its PersistedPlayQueueType.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedPlayQueueItemTypes(
    val vpidToTypeMap: Map<String, PersistedPlayQueueType>
)
