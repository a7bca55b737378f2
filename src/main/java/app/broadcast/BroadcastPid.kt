/*
 * A typed wrapper that keeps broadcast pids apart from other string ids.
 */
package app.broadcast

data class BroadcastPid(val value: String)
