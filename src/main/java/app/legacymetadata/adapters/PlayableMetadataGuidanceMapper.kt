package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataGuidanceWarning
import com.quarator.sounds.legacymetadata.PlayableMetadataGuidance

/**
 * Converts guidance between the legacy warnings and PlayableMetadataGuidanceWarning.
 */
object PlayableMetadataGuidanceMapper {
    /**
     * The warning needs both texts, so legacy guidance missing either gives null.
     */
    fun fromLegacy(legacyGuidance: PlayableMetadataGuidance): PlayableMetadataGuidanceWarning? {
        val short = legacyGuidance.shortWarning ?: return null
        val long = legacyGuidance.longWarning ?: return null
        return PlayableMetadataGuidanceWarning(short = short, long = long)
    }

    /**
     * No warning gives no legacy guidance.
     */
    fun toLegacy(guidanceWarning: PlayableMetadataGuidanceWarning?): PlayableMetadataGuidance? =
        guidanceWarning?.let { PlayableMetadataGuidance(shortWarning = it.short, longWarning = it.long) }
}
