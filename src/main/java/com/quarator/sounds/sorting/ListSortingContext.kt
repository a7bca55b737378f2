/*
 * Maps a container to the sorting context used for its list; only category containers get one.
 */
package com.quarator.sounds.sorting

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.ContainerType

enum class ListSortingContext {
    CONTAINER_CATEGORIES,
    DOWNLOADS_CATEGORIES;

    companion object {
        /**
         * Any result of fromUrn other than CATEGORY yields null, which callers must handle.
         */
        fun fromContainerId(containerId: ContainerId): ListSortingContext? =
                when (ContainerMetadata.fromUrn(containerId.containerUrn)) {
                    ContainerType.CATEGORY -> CONTAINER_CATEGORIES
                    else -> null
                }
    }
}
