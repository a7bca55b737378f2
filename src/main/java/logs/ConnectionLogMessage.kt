package logs

import app.common2.Logger2
import uk.co.quarator.smpan.ResolvedContentConnection

/**
 * A log line naming a connection: its URL, supplier and transfer format.
 */
class ConnectionLogMessage(private val connection: ResolvedContentConnection) : Logger2.LogMessage {
    override fun describe(): String =
        "Connection: " + connection.key.value + " supplier: " + connection.supplier + " format: " + connection.format
}
