package app.broadcast

sealed class MediaIdentifier2 {
    abstract val pid: ProgrammePid

    abstract val vpid: VersionPid

    /**
     * Compares only pid and vpid, not the subclass, so a Live and an Episode with equal pids count
     * as the same; null never matches.
     */
    fun sameIdentity(other: MediaIdentifier2?): Boolean {
        if (other == null) return false

        return other.pid == pid && other.vpid == vpid
    }

    data class Live(
        override val pid: ProgrammePid,
        override val vpid: VersionPid,
    ) : MediaIdentifier2()

    sealed class OnDemand : MediaIdentifier2() {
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
