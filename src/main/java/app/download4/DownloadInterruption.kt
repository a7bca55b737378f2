package app.download4

/**
 * Interruption is a state property of the downloads system, **not** an action.
 *
 * [DownloadInterruption.FAILED]:
 *      No [DownloadInterruptionAdapter] corresponding type.
 */
enum class DownloadInterruption {
    WAITING_FOR_NETWORK,
    WAITING_FOR_WIFI,

    /**
     * Only the failure observer produces this value; the condition adapter never returns it.
     */
    FAILED,

    NONE
}
