package media.resolution

import uk.co.quarator.smpan.Connection2

internal class SingleConnectionResolution(resolvedContentConnection: Connection2) :
    ContentConnections
{
    private val connection: Connection2 = resolvedContentConnection

    override fun connect(connectionCallback: ContentConnections.ConnectionCallback)
    {
        connectionCallback.onConnection(connection)
    }

    // There is only one connection, so failover ignores the cause and always reports null.
    override fun failover(failoverCause: Throwable?, failoverCallback: ContentConnections.FailoverCallback)
    {
        failoverCallback.onFailoverConnection(null)
    }
}
