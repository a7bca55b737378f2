/*
 * Identifies an episode or a clip by broadcast pid, both sharing a programme pid.
 */
package episodedetail2

sealed class ContentId {
    abstract val programmePid: String

    data class Episode(
        val broadcastPid: String,
        override val programmePid: String
    ) : ContentId()

    data class Clip(
        val broadcastPid: String,
        override val programmePid: String
    ) : ContentId()
}
