/*
 * Wraps another ContentConnections so that every resolved connection, whether from the first
 * connect or from a failover, goes through injector.selectDecoder before the caller sees it.
 * Failover errors pass through unchanged. Connection and failover are otherwise left entirely to
 * the wrapped object.
 */
package uk.co.quarator.smpan

import media.error.MediaError
import media.resolution.ContentConnections

internal class InjectedContentConnections(private val injector: ConnectionDecoderSelector,
                                          private val wrappedContentConnections: ContentConnections) : ContentConnections {

    override fun connect(connectionCallback: ContentConnections.ConnectionCallback) {
        // The lambda serves as the wrapped object's callback and swaps in the connection the
        // injector selects.
        wrappedContentConnections.connect { connectionCallback.onConnection(injector.selectDecoder(it)) }
    }

    override fun failover(failoverCause: Throwable, wrappedFailoverCallback: ContentConnections.FailoverCallback) {
        wrappedContentConnections.failover(failoverCause, FailoverCallbackWrapper(wrappedFailoverCallback))
    }

    inner class FailoverCallbackWrapper(private val wrappedFailoverCallback: ContentConnections.FailoverCallback)
        : ContentConnections.FailoverCallback {

        override fun onFailoverError(failoverError: MediaError) {
            wrappedFailoverCallback.onFailoverError(failoverError)
        }

        /**
         * Failover connections get the same decoder selection as the first connection.
         */
        override fun onFailoverConnection(activeConnection: ResolvedContentConnection) {
            wrappedFailoverCallback.onFailoverConnection(
                    this@InjectedContentConnections.injector.selectDecoder(activeConnection))
        }
    }
}
