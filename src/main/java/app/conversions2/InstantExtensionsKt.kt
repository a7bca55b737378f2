/*
 * Converts a java.time Instant to a legacy java.util.Date through Date.from.
 */
package app.conversions2

import java.time.Instant
import java.util.Date

fun Instant.toDate(): Date {
    return Date.from(this)
}
