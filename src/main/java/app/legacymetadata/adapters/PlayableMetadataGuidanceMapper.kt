/*
 * Converts guidance warnings between the legacy model and the app model in both directions.
 * fromLegacy returns null unless both the short and the long warning are present. toLegacy maps
 * null to null and otherwise copies both warnings across.
 */
package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataGuidanceWarning
import com.quarator.sounds.legacymetadata.PlayableMetadataGuidance

/**
 * The app model needs both warnings; a legacy guidance missing either has no warning.
 */
object PlayableMetadataGuidanceMapper {
    fun fromLegacy(legacyPlayableMetadataGuidance: PlayableMetadataGuidance): PlayableMetadataGuidanceWarning? {
        val short = legacyPlayableMetadataGuidance.shortWarning ?: return null
        val long = legacyPlayableMetadataGuidance.longWarning ?: return null
        return PlayableMetadataGuidanceWarning(short = short, long = long)
    }

    fun toLegacy(guidanceWarning: PlayableMetadataGuidanceWarning?): PlayableMetadataGuidance? =
        guidanceWarning?.let { PlayableMetadataGuidance(shortWarning = it.short, longWarning = it.long) }
}
