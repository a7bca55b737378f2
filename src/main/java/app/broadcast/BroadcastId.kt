package app.broadcast

/**
 * A broadcast of an episode or of a clip: the broadcast's own pid and the pid of the programme it
 * airs.
 */
sealed class BroadcastId {
    abstract val broadcastId: BroadcastPid
    abstract val programmePid: ProgrammePid

    data class EpisodeBroadcastId(
        override val broadcastId: BroadcastPid,
        override val programmePid: ProgrammePid,
    ) : BroadcastId()

    data class ClipBroadcastId(
        override val broadcastId: BroadcastPid,
        override val programmePid: ProgrammePid,
    ) : BroadcastId()
}
