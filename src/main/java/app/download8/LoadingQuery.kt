/*
 * Closed choice of load targets: a pid, a service id, a service id with start time, or Empty.
 */
package app.download8

import java.util.Date

sealed class LoadingQuery {
    data class OnDemand(val pid: String) : LoadingQuery()
    data class Live(val serviceId: String) : LoadingQuery()
    data class Future(val serviceId: String, val startTime: Date) : LoadingQuery()
    object Empty : LoadingQuery()
}
