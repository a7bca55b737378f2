package app.legacy.playqueue

import com.quarator.sounds.legacymetadata.ContainerId

/**
 * Metadata for a given play queue.
 *
 * @param containerId ID of the container the play queue represents.
 * @param title Container title.
 * @param isCurated True if the play queue represents a curation.
 */
class LegacyPlayQueueMetadata(
    val containerId: ContainerId?,
    val title: String?,
    val isCurated: Boolean
) {
    /**
     * Value equality on all three fields, since this is not a data class; an instance of a
     * subclass never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LegacyPlayQueueMetadata

        if (containerId != other.containerId) return false
        if (title != other.title) return false
        if (isCurated != other.isCurated) return false

        return true
    }

    /**
     * Uses the same fields as equals so equal instances hash alike; a null containerId or title
     * counts as 0.
     */
    override fun hashCode(): Int {
        var result = containerId?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (isCurated.hashCode())
        return result
    }

    override fun toString(): String {
        return "LegacyPlayQueueMetadata(containerId=$containerId, title=$title, isCurated=$isCurated)"
    }
}
