/*
 * Creates a ProgressPoller that reports progress for one vpid to the given listener.
 */
package dash.download2

interface ProgressPollerFactory {
    fun createPoller(
        vpid: String,
        listener: ProgressPoller.ProgressListener
    ): ProgressPoller
}
