/*
 * Converts release dates between the legacy Date-plus-label record and the newer Instant-based
 * one. Going to the legacy side, a missing label is filled in by the injected formatter, so the
 * legacy label always has a value.
 */
package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataReleaseDate as PlayableMetadataReleaseDate2
import app.conversions2.toDate
import com.quarator.sounds.legacymetadata.PlayableMetadataReleaseDate

/**
 * format is called without useLondonTimeZone, so generated labels use the JVM default time zone.
 */
class PlayableMetadataReleaseDateMapper(
    private val releaseDateLabelFormatter: ReleaseDateLabelFormatter = ReleaseDateLabelFormatter
) {
    fun fromLegacy(legacyPlayableMetadataReleaseDate: PlayableMetadataReleaseDate) =
        PlayableMetadataReleaseDate2(
            instant = legacyPlayableMetadataReleaseDate.date.toInstant(),
            label = legacyPlayableMetadataReleaseDate.label
        )

    fun toLegacy(playableMetadataReleaseDate: PlayableMetadataReleaseDate2): PlayableMetadataReleaseDate {
        val date = playableMetadataReleaseDate.instant.toDate()
        return PlayableMetadataReleaseDate(
            date = date,
            // Without a label, the formatted date is used instead
            label = playableMetadataReleaseDate.label
                ?: releaseDateLabelFormatter.format(date)
        )
    }
}
