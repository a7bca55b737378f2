/*
 * Runs one heartbeat check: each run asks the timing rule and calls the listener's beat only when
 * the rule says it should.
 */
package uk.co.quarator.smpan

import heartbeat.HeartbeatTimingRule

class HeartbeatRunnable(private val heartbeatTimingRule: HeartbeatTimingRule, private val heartBeatListener: Heartbeat) : Runnable {
    override fun run() {
        if (heartbeatTimingRule.shouldBeat()) {
            heartBeatListener.beat()
        }
    }
}
