package app.legacymetadata.mappers

import app.broadcast.MediaIdentifier2
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.Vpid

object LegacyPlayableIdMapper {
    fun fromLegacyPlayableId(legacyPlayableId: PlayableId, legacyPlayableMetadataType: PlayableMetadataType): MediaIdentifier2 {
        // The legacy type alone picks the subtype. Every branch copies the same pid and vpid.
        return when (legacyPlayableMetadataType) {
            PlayableMetadataType.CLIP -> MediaIdentifier2.OnDemand.Clip(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
            PlayableMetadataType.EPISODE -> MediaIdentifier2.OnDemand.Episode(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
            PlayableMetadataType.LIVE -> MediaIdentifier2.Live(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
        }
    }

    /**
     * The subtype is dropped here. toPlayableMetadataType recovers it for the reverse mapping.
     */
    fun toLegacyPlayableId(playableId: MediaIdentifier2): PlayableId {
        return PlayableId(
            vpid = Vpid(stringValue = playableId.vpid.value),
            pidString = playableId.pid.value
        )
    }

    fun toPlayableMetadataType(playableId: MediaIdentifier2): PlayableMetadataType {
        return when(playableId) {
            is MediaIdentifier2.OnDemand.Clip -> PlayableMetadataType.CLIP
            is MediaIdentifier2.OnDemand.Episode -> PlayableMetadataType.EPISODE
            is MediaIdentifier2.Live -> PlayableMetadataType.LIVE
        }
    }

    fun buildPlayableUrn(playableId: MediaIdentifier2): String {
        val type: String = when(playableId) {
            is MediaIdentifier2.OnDemand.Clip -> "clip"
            is MediaIdentifier2.OnDemand.Episode -> "episode"
            is MediaIdentifier2.Live -> "network"
        }
        // Live items use "network", and only the pid is used, never the vpid. An episode with pid
        // "p1" gives "urn:bbc:radio:episode:p1".
        return "urn:bbc:radio:$type:${playableId.pid.value}"
    }
}
