/*
 * Reports a monitoring event by mapping the ResultState to a metric body, serialising that body to
 * JSON and posting it through the BodyPoster. These steps always run in that order, and nothing
 * here retries or catches errors.
 */
package monitoring

import com.quarator.sounds.monitoring.aws.AwsMetricBodyMapper
import com.quarator.sounds.monitoring.aws.MetricBodyJsonSerializer
import app.error.ResultState
import app.monitoring.MonitoringEventReporter
import java.net.URL

class MonitoringEventSender(private val networkService: BodyPoster,
                            private val metricBodyAdapter: AwsMetricBodyMapper,
                            private val jsonParser: MetricBodyJsonSerializer) : MonitoringEventReporter {

    override fun sendMonitoringEvent(monitoringEvent: ResultState, url: URL) {
        val body = jsonParser.toJson(metricBodyAdapter.toMetricBody(monitoringEvent))
        // Any exception thrown by the poster reaches the caller of sendMonitoringEvent.
        return networkService.post(url, body)
    }

}
