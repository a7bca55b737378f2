/*
 * Converts between URN text and programme ids in both directions, using a private table that links
 * each id kind to the URN segment that names it.
 */
package app.displayable

import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid

object UrnMapper {

    /**
     * The kind comes from the first table entry whose identifier appears between colons, checked
     * in the order live, episode, clip.
     */
    fun toPlayableId(urn: String, vpid: String): ProgrammeId {
        // The pid is the text after the last colon, or empty when there is no colon; for example,
        // "a:b:clip:x1" gives pid "x1" and the clip kind.
        val pid = urn.substringAfterLast(":", "")

        // URNs without a recognised type segment are treated as episodes
        val urnType =
            UrnType.entries.firstOrNull { urn.contains(":${it.identifier}:") } ?: UrnType.EPISODE
        return when (urnType) {
            UrnType.LIVE -> ProgrammeId.Live(ProgrammePid(pid), VersionPid(vpid))
            UrnType.EPISODE -> ProgrammeId.OnDemand.Episode(ProgrammePid(pid), VersionPid(vpid))
            UrnType.CLIP -> ProgrammeId.OnDemand.Clip(ProgrammePid(pid), VersionPid(vpid))
        }
    }

    fun toUrn(playableId: ProgrammeId): String {
        val urnType = when (playableId) {
            is ProgrammeId.Live -> UrnType.LIVE
            is ProgrammeId.OnDemand.Episode -> UrnType.EPISODE
            is ProgrammeId.OnDemand.Clip -> UrnType.CLIP
        }

        // Only the pid is written, so the version pid is lost, and reading the result back needs
        // the vpid supplied again.
        return "urn:bbc:radio:${urnType.identifier}:${playableId.pid.value}"
    }

    private enum class UrnType(
        val identifier: String
    ) {
        /**
         * Live ids use the "network" segment, not "live".
         */
        LIVE("network"),
        EPISODE("episode"),
        CLIP("clip")
    }

}
