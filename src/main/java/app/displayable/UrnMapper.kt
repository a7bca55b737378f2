package app.displayable

import app.broadcast.MediaIdentifier2
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid

object UrnMapper {

    fun toPlayableId(urn: String, vpid: String): MediaIdentifier2 {
        // A URN with no colon yields an empty pid.
        val pid = urn.substringAfterLast(":", "")

        // URNs without a recognised type segment are treated as episodes
        val urnType =
            UrnType.entries.firstOrNull { urn.contains(":${it.identifier}:") } ?: UrnType.EPISODE
        return when (urnType) {
            UrnType.LIVE -> MediaIdentifier2.Live(ProgrammePid(pid), VersionPid(vpid))
            UrnType.EPISODE -> MediaIdentifier2.OnDemand.Episode(ProgrammePid(pid), VersionPid(vpid))
            UrnType.CLIP -> MediaIdentifier2.OnDemand.Clip(ProgrammePid(pid), VersionPid(vpid))
        }
    }

    fun toUrn(playableId: MediaIdentifier2): String {
        val urnType = when (playableId) {
            is MediaIdentifier2.Live -> UrnType.LIVE
            is MediaIdentifier2.OnDemand.Episode -> UrnType.EPISODE
            is MediaIdentifier2.OnDemand.Clip -> UrnType.CLIP
        }

        // Only the pid is written back, so the version pid from toPlayableId is not part of the
        // URN.
        return "urn:bbc:radio:${urnType.identifier}:${playableId.pid.value}"
    }

    private enum class UrnType(
        val identifier: String
    ) {
        /**
         * Live playables use the "network" segment rather than "live".
         */
        LIVE("network"),
        EPISODE("episode"),
        CLIP("clip")
    }

}
