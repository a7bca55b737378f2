/*
 * Builds a legacy synopses object, passing all three optional texts through unchanged, including
 * nulls.
 */
package app.legacymetadata.mappers

import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses

object LegacySynopsesFactory {
    fun createSynopses(shortSynopsis: String?, mediumSynopsis: String?, longSynopsis: String?): DisplayableMetadataSynopses {
        return DisplayableMetadataSynopses(
            short = shortSynopsis,
            medium = mediumSynopsis,
            long = longSynopsis
        )
    }
}
