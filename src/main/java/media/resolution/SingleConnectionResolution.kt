/*
 * Resolution that holds exactly one connection: connecting passes it straight to the callback, and
 * failover reports null.
 */
package media.resolution

import uk.co.quarator.smpan.ResolvedContentConnection

internal class SingleConnectionResolution(resolvedContentConnection: ResolvedContentConnection) :
    ContentConnections
{
    private val connection: ResolvedContentConnection = resolvedContentConnection

    override fun connect(connectionCallback: ContentConnections.ConnectionCallback)
    {
        connectionCallback.onConnection(connection)
    }

    // Null tells the callback that no other connection exists; the failure cause is not used.
    override fun failover(failoverCause: Throwable?, failoverCallback: ContentConnections.FailoverCallback)
    {
        failoverCallback.onFailoverConnection(null)
    }
}
