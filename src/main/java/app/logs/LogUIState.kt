/*
 * Immutable holder of the network log lines that LogViewModel publishes.
 */
package app.logs

import app.network.NetworkLogLine

data class LogUIState(
    val logs: List<NetworkLogLine>
)
