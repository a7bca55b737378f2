package heartbeat

/**
 * Decides, each time a heartbeat may fire, whether it beats now.
 */
fun interface HeartbeatTimingRule {
    fun shouldBeat(): Boolean
}
