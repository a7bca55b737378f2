/*
 * Builds the monitoring pipeline. Factory creates one MonitoringService that sends events through
 * a MonitoringEventSender, which uses an AWS metric body mapper and a JSON serializer, and samples
 * with a RandomSampler. The same service instance is given to a MonitoringStatsTracker, so every
 * tracker call goes through the service's enable, override and sampling checks. Config and
 * override flag are passed as providers and are read again on each send.
 */
package app.monitoring2

import app.http.RandomSampler
import com.quarator.sounds.monitoring.aws.AwsMetricBodyMapper
import com.quarator.sounds.monitoring.aws.MetricBodyJsonSerializer
import monitoring.BodyPoster
import monitoring.MonitoringEventSender

class MonitoringBundle(val monitoringService: MonitoringService, val monitoringStatsTracker: MonitoringStatsTracker) {

    object Factory {

        fun create(
            networkService: BodyPoster,
            monitoringConfigProvider: () -> MonitoringConfig,
            monitoringOverrideFlagProvider: () -> Boolean
        ): MonitoringBundle {
            val service = createService(networkService, monitoringConfigProvider, monitoringOverrideFlagProvider)
            // The tracker wraps this same service, so both bundle fields share one sampling
            // decision.
            return MonitoringBundle(service, MonitoringStatsTracker(service))
        }

        private fun createService(
            networkService: BodyPoster,
            monitoringConfigProvider: () -> MonitoringConfig,
            monitoringOverrideFlagProvider: () -> Boolean
        ): MonitoringService {
            // The sampling probability is read from the config once, while this constructor runs.
            return MonitoringService(
                monitoringRepository = MonitoringEventSender(
                    networkService = networkService,
                    metricBodyAdapter = AwsMetricBodyMapper(),
                    jsonParser = MetricBodyJsonSerializer()
                ),
                monitoringConfigProvider = monitoringConfigProvider,
                monitoringOverrideFlagProvider = monitoringOverrideFlagProvider,
                randomNumberService = RandomSampler()
            )
        }

    }
}
