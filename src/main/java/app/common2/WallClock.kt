/*
 * Returns the current system time each time the timestamp is read.
 */
package app.common2

import java.time.Instant

class WallClock : Timestamped {

  override val timestamp: Instant
    get() = Instant.now()
}
