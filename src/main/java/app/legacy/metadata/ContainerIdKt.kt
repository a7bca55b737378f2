package app.legacy.metadata

import com.quarator.sounds.legacymetadata.ContainerId

fun ContainerId.isBrandOrSeries(): Boolean {
    // The type is matched as a colon-delimited URN segment, so the word appearing elsewhere in the
    // URN does not count.
    if (containerUrn.contains(":${ContainerUrnType.BRAND.identifier}:") ||
        containerUrn.contains(":${ContainerUrnType.SERIES.identifier}:")
    ) {
        return true
    }
    // Podcast URNs are checked, but the result does not count towards brand or series.
    containerUrn.contains(":podcast:")
    return false
}

fun ContainerId.isCollection(): Boolean = containerUrn.contains(":${ContainerUrnType.COLLECTION.identifier}:")
