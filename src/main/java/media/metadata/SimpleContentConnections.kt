package media.metadata

import media.error.DeviceUnavailableError
import media.error.MediaError
import media.resolution.ContentConnections
import media.resolution.ContentConnections.ConnectionCallback
import media.resolution.ContentConnections.FailoverCallback
import uk.co.quarator.smpan.LocalDiskContentFactory
import uk.co.quarator.smpan.PlayerError

class SimpleContentConnections(private val resolvedContentConnectionFactory: LocalDiskContentFactory) :
    ContentConnections {

    // Uses the first player error found along the cause chain, else reports the device as unavailable
    private fun toSMPError(error: Throwable, failoverCause: Throwable): MediaError {
        // Recursion stops at the first PlayerError or at the root cause. failoverCause is passed down
        // unchanged, so the result always keeps the original throwable.
        return if (error is PlayerError) {
            SmpErrorAdapter(error, failoverCause)
        } else {
            val cause = error.cause
            if (cause != null) toSMPError(cause, failoverCause) else DeviceUnavailableError(failoverCause)
        }
    }

    override fun connect(connectionCallback: ConnectionCallback) {
        // One connection per call, taken straight from the factory, with no retry here.
        connectionCallback.onConnection(resolvedContentConnectionFactory.build())
    }

    override fun failover(failoverCause: Throwable, failoverCallback: FailoverCallback) {
        // This implementation never offers a replacement connection on failover; it always reports
        // an error.
        failoverCallback.onFailoverError(toSMPError(failoverCause, failoverCause))
    }

    /**
     * toSMPError builds this only after an is-PlayerError check, so the casts below hold on that path.
     */
    class SmpErrorAdapter(private val playerError: Throwable, private val failoverCause: Throwable) :
        MediaError {
        override fun message(): String {
            return (playerError as PlayerError).message()
        }

        override fun id(): String {
            return (playerError as PlayerError).id()
        }

    }

}
