/*
 * Maps programme identifiers between the legacy PlayableId plus PlayableMetadataType pair and the
 * ProgrammeId hierarchy. It also builds a URN from the pid.
 */
package app.legacymetadata.mappers

import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.Vpid

object LegacyPlayableIdMapper {
    /**
     * The legacy type alone picks the subtype. The pid and vpid strings are wrapped unchanged in
     * every branch.
     */
    fun fromLegacyPlayableId(legacyPlayableId: PlayableId, legacyPlayableMetadataType: PlayableMetadataType): ProgrammeId {
        return when (legacyPlayableMetadataType) {
            PlayableMetadataType.CLIP -> ProgrammeId.OnDemand.Clip(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
            PlayableMetadataType.EPISODE -> ProgrammeId.OnDemand.Episode(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
            PlayableMetadataType.LIVE -> ProgrammeId.Live(
                pid = ProgrammePid(legacyPlayableId.pidString),
                vpid = VersionPid(legacyPlayableId.vpid.stringValue)
            )
        }
    }

    /**
     * The type is not stored in PlayableId, so callers that need to read the id back must keep
     * toPlayableMetadataType's result alongside it.
     */
    fun toLegacyPlayableId(playableId: ProgrammeId): PlayableId {
        return PlayableId(
            vpid = Vpid(stringValue = playableId.vpid.value),
            pidString = playableId.pid.value
        )
    }

    fun toPlayableMetadataType(playableId: ProgrammeId): PlayableMetadataType {
        return when(playableId) {
            is ProgrammeId.OnDemand.Clip -> PlayableMetadataType.CLIP
            is ProgrammeId.OnDemand.Episode -> PlayableMetadataType.EPISODE
            is ProgrammeId.Live -> PlayableMetadataType.LIVE
        }
    }

    fun buildPlayableUrn(playableId: ProgrammeId): String {
        // Live ids use the "network" token rather than "live". Only the pid, not the vpid, goes
        // into the URN, so an Episode with pid "b0" ends in ":episode:b0".
        val type: String = when(playableId) {
            is ProgrammeId.OnDemand.Clip -> "clip"
            is ProgrammeId.OnDemand.Episode -> "episode"
            is ProgrammeId.Live -> "network"
        }
        return "urn:bbc:radio:$type:${playableId.pid.value}"
    }
}
