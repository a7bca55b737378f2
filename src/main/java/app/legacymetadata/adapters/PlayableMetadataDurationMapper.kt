/*
 * Converts playable durations between legacy whole seconds held as an Int and java.time.Duration,
 * copying the label.
 */
package app.legacymetadata.adapters

import app.broadcast.PlayableMetadataDuration as PlayableMetadataDuration2
import app.conversions2.toInt
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import java.time.Duration

object PlayableMetadataDurationMapper {
    /**
     * A legacy value of 5400 becomes Duration.ofSeconds(5400), a 90-minute duration.
     */
    fun fromLegacy(legacyPlayableMetadataDuration: PlayableMetadataDuration) =
        PlayableMetadataDuration2(
            value = Duration.ofSeconds(legacyPlayableMetadataDuration.inSeconds.toLong()),
            label = legacyPlayableMetadataDuration.label
        )

    /**
     * Only whole seconds survive, because Duration.seconds drops the nanosecond part, so 90.5
     * seconds becomes 90.
     */
    fun toLegacy(playableMetadataDuration: PlayableMetadataDuration2) =
        PlayableMetadataDuration(
            inSeconds = playableMetadataDuration.value.seconds.toInt(),
            label = playableMetadataDuration.label
        )
}
