/*
 * Models a programme identity as a sealed hierarchy with a live variant and on-demand episode or
 * clip variants, each holding a programme pid and a version pid.
 */
package app.broadcast

sealed class ProgrammeId {
    abstract val pid: ProgrammePid

    abstract val vpid: VersionPid

    /**
     * Matches on pid and vpid only, so a Live and an Episode with equal pids count as the same; a
     * null argument gives false.
     */
    fun sameIdentity(other: ProgrammeId?): Boolean {
        if (other == null) return false

        return other.pid == pid && other.vpid == vpid
    }

    data class Live(
        override val pid: ProgrammePid,
        override val vpid: VersionPid,
    ) : ProgrammeId()

    sealed class OnDemand : ProgrammeId() {
        data class Episode(
            override val pid: ProgrammePid,
            override val vpid: VersionPid,
        ) : OnDemand()

        data class Clip(
            override val pid: ProgrammePid,
            override val vpid: VersionPid,
        ) : OnDemand()
    }
}
