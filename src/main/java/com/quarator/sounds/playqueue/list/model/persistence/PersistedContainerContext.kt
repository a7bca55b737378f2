/*
 * Moshi-serialisable record of a container's required id plus optional type and station id, with a
 * generated adapter.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedContainerContext(
    val persistedContainerId: PersistedContainerId,
    val persistedType: PersistedContainerType?,
    val stationId: String? = null
)
