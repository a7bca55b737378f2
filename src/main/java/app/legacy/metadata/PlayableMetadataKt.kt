/*
 * Turns a station id into its description, with a default line for unlisted stations.
 */
package app.legacy.metadata

import com.quarator.sounds.legacymetadata.PlayableMetadata

fun PlayableMetadata.stationDescription(): String? {
    return stationId?.let { StationDescriptors().stations[it.id] ?: "The sound of where you live." }
}
