/*
 * Converts playable availability windows between the legacy java.util.Date form and the newer
 * Instant form, in both directions, keeping each bound nullable and copying the label unchanged.
 */
package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataAvailability as PlayableMetadataAvailability2
import app.conversions2.toDate
import com.quarator.sounds.legacymetadata.PlayableMetadataAvailability

object PlayableMetadataAvailabilityMapper {
    fun fromLegacy(legacyPlayableMetadataAvailability: PlayableMetadataAvailability) =
        PlayableMetadataAvailability2(
            from =  legacyPlayableMetadataAvailability.from?.toInstant(),
            to = legacyPlayableMetadataAvailability.to?.toInstant(),
            label = legacyPlayableMetadataAvailability.label
        )

    /**
     * A null from or to bound skips the conversion and stays null, so an open-ended window keeps
     * its open end.
     */
    fun toLegacy(playableMetadataAvailability: PlayableMetadataAvailability2) =
        PlayableMetadataAvailability(
            from = playableMetadataAvailability.from?.toDate(),
            to = playableMetadataAvailability.to?.toDate(),
            label = playableMetadataAvailability.label
        )
}
