/*
 * Lets implementing types expose the instant they carry as a timestamp.
 */
package app.common2

import java.time.Instant

interface Timestamped {

    val timestamp: Instant
}
