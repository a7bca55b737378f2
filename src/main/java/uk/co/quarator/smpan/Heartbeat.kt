/*
 * Declares one operation, beat, with no arguments and no result.
 */
package uk.co.quarator.smpan

interface Heartbeat {
    fun beat()
}
