/*
 * Decorates another ContentConnections so every connection it passes back, from connect or
 * failover, goes through the PlayRequestFactory's applyUserAgent first. Calls are delegated
 * straight to the wrapped instance. Only the callbacks are replaced, with wrappers that transform
 * the connection before forwarding it. Failover errors pass through unchanged.
 */
package media.metadata

import media.error.MediaError
import media.resolution.ContentConnections
import media.resolution.ContentConnections.ConnectionCallback
import media.resolution.ContentConnections.FailoverCallback
import playrequest.PlayRequestFactory
import uk.co.quarator.smpan.ResolvedContentConnection

class InjectingContentConnections(
        private val injector: PlayRequestFactory,
        private val wrappedContentConnections: ContentConnections
        ) : ContentConnections {
    override fun connect(connectionCallback: ConnectionCallback) {
            // The caller's callback is never passed down, so an untransformed connection cannot
            // reach it.
            wrappedContentConnections.connect( object : ConnectionCallback{
                override fun onConnection(connection: ResolvedContentConnection) {
                    connectionCallback.onConnection(injector.applyUserAgent(connection))
                }
            })
    }

    override fun failover(failoverCause: Throwable, wrappedFailoverCallback: FailoverCallback) {
        wrappedContentConnections.failover(failoverCause, FailoverCallbackWrapper(wrappedFailoverCallback))
    }

    inner class FailoverCallbackWrapper(private val wrappedFailoverCallback: FailoverCallback) :
        FailoverCallback{
        override fun onFailoverError(failoverError: MediaError) {
            wrappedFailoverCallback.onFailoverError(failoverError)
        }

        override fun onFailoverConnection(activeConnection: ResolvedContentConnection) {
            wrappedFailoverCallback.onFailoverConnection(injector.applyUserAgent(activeConnection))
        }
    }

}
