/*
 * Names the screens whose sort choice is stored, and maps a container to one of them.
 */
package app.sorting.preference

import app.legacy.metadata.ContainerUrnType
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata

enum class SortingContext {
    CONTAINER_CATEGORIES,
    DOWNLOADS_CATEGORIES,
    ;

    companion object {
        /**
         * Podcasts and category URNs map to CONTAINER_CATEGORIES, and any other type gives null.
         * DOWNLOADS_CATEGORIES is never returned here.
         */
        fun forContainer(containerId: ContainerId): SortingContext? {
            return when (ContainerMetadata.containerTypeFromUrn(containerId.containerUrn)) {
                ContainerUrnType.PODCASTS, ContainerUrnType.CATEGORY -> CONTAINER_CATEGORIES
                else -> null
            }
        }
    }
}
