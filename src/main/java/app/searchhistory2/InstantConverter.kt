/*
 * Converts Instants to and from epoch milliseconds, and drops any sub-millisecond precision on the
 * way out.
 */
package app.searchhistory2

import java.time.Instant

class InstantConverter {

    fun toEpochMillis(instant: Instant): Long {
        return instant.toEpochMilli()
    }

    fun fromEpochMillis(epochMillis: Long): Instant {
        return Instant.ofEpochMilli(epochMillis)
    }
}
