package logs

import app.common2.Logger2

/**
 * The line logged before the connection that a CDN failover moves to.
 */
class CdnFailoverHeader : Logger2.LogMessage {
    override fun describe(): String = "CDN failover to:"
}
