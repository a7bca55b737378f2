/*
 * Sends a monitoring event carrying a result state and the URL it concerns.
 */
package app.monitoring

import app.error.ResultState
import java.net.URL

interface MonitoringEventReporter {
    fun sendMonitoringEvent(monitoringEvent: ResultState, url: URL)
}
