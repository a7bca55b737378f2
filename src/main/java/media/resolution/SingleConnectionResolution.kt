package media.resolution

import uk.co.quarator.smpan.c2_2

internal class SingleConnectionResolution(resolvedContentConnection: c2_2) :
    ContentConnections
{
    private val connection: c2_2 = resolvedContentConnection

    override fun connect(connectionCallback: ContentConnections.ConnectionCallback)
    {
        connectionCallback.onConnection(connection)
    }

    // There is only one connection, so failover ignores the cause and always reports null.
    override fun failover(failoverCause: Throwable?, failoverCallback: ContentConnections.FailoverCallback)
    {
        failoverCallback.onFailover(null)
    }
}
