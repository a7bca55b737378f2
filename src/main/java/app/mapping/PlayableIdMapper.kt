/*
 * Maps on-demand playable ids to ProgrammeId.OnDemand values, keeping the Clip or Episode subtype
 * and wrapping pid and vpid in their value classes unchanged.
 */
package app.mapping

import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import app.playable.PlayableId2

object PlayableIdMapper {

    /**
     * The when is an expression with no else, so it compiles only while Clip and Episode are the
     * sole OnDemandId subtypes.
     */
    fun toDomainPlayableId(playableId: PlayableId2.OnDemandId): ProgrammeId.OnDemand {
        return when (playableId) {
            is PlayableId2.OnDemandId.Clip -> toClipId(playableId)
            is PlayableId2.OnDemandId.Episode -> toEpisodeId(playableId)
        }
    }

    private fun toClipId(playableId: PlayableId2.OnDemandId): ProgrammeId.OnDemand.Clip {
            return ProgrammeId.OnDemand.Clip(
                pid = ProgrammePid(playableId.pid),
                vpid = VersionPid(playableId.vpid)
            )
        }

    private fun toEpisodeId(playableId: PlayableId2.OnDemandId): ProgrammeId.OnDemand.Episode {
            return ProgrammeId.OnDemand.Episode(
                pid = ProgrammePid(playableId.pid),
                vpid = VersionPid(playableId.vpid)
            )
        }

}
