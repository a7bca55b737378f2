/*
 * Holds a broadcast's start and end instants as one value.
 */
package app.download8

import java.time.Instant

data class BroadcastTime(val startDate: Instant, val endDate: Instant)
