/*
 * Resolves at once to the single connection that was passed in, using the URL identifier's text as
 * its own identity, and reports success synchronously with a connection set that has no fallback.
 */
package uk.co.quarator.smpan.media.model

import media.error.NoAlternativeFormatError
import media.resolution.ContentConnections
import media.resolution.MediaResolutionCallback
import uk.co.quarator.smpan.ResolvedContentConnection

class ConnectionMediaContentIdentifier(mediaContentIdentifier: UrlMediaContentIdentifier, private val resolvedContentConnection: ResolvedContentConnection) : ContentIdentity(mediaContentIdentifier.toString()) {

    override fun resolve(mediaResolutionCallback: MediaResolutionCallback?) {
        val connections = object : ContentConnections {
            override fun connect(connectionCallback: ContentConnections.ConnectionCallback?) {
                // Each connect call hands back the same connection object; a null callback means
                // nothing happens.
                connectionCallback?.onConnection(resolvedContentConnection)
            }

            override fun failover(failoverCause: Throwable, failoverCallback: ContentConnections.FailoverCallback) {
                // Failover never offers an alternative: any failure becomes a
                // no-alternative-format error carrying the original cause.
                failoverCallback.onFailoverError(NoAlternativeFormatError(failoverCause))
            }
        }
        mediaResolutionCallback?.mediaResolutionSuccessful(connections)
    }
}
