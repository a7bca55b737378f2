package app.monitoring2

import app.http.RandomSampler
import app.http.UrlFactory
import app.error.ResultState
import app.monitoring.MonitoringEventReporter

class MonitoringService(
    private val monitoringRepository: MonitoringEventReporter,
    private val monitoringConfigProvider: () -> MonitoringConfig,
    private val monitoringOverrideFlagProvider: () -> Boolean,
    randomNumberService: RandomSampler
) {

    /**
     * Drawn once per instance, so a service stays wholly in or out of the sample. A later change
     * to samplingProbability has no effect until a new service is built.
     */
    private val sampledIn: Boolean = randomNumberService.shouldTrigger(monitoringConfigProvider().samplingProbability)

    /**
     * Decision about whether an event should be reported follows a few steps:
     * 1. Check whether the events should always be sent. Always send if true.
     * 2. Check remote config to see whether this event should be sent.
     * 3. Send if the app is in the target sample (after the sampling rate set in remote config has
     *    been applied)
     */
    private fun resolveSampling(monitoringOverrideFlag: Boolean, enabledOnRemoteConfig: Boolean, isInSample: Boolean): Boolean {
        // Override flag
        if (monitoringOverrideFlag) return true

        // Remote config enabled
        if (!enabledOnRemoteConfig) return false

        // In sample
        return isInSample
    }

    fun send(monitoringEvent: ResultState) {
        // Config is read again for each event, so enabled and the target URL follow the latest
        // values.
        val monitoringConfig = monitoringConfigProvider()
        val shouldSend = resolveSampling(monitoringOverrideFlagProvider(), monitoringConfig.enabled, sampledIn)
        if (shouldSend) {
            val targetUrl = if (monitoringConfig.useTestService) {
                monitoringConfig.testUrl
            } else {
                monitoringConfig.liveUrl
            }
            // If UrlFactory gives null for the chosen URL, the event is dropped without being
            // sent.
            val url = UrlFactory.toUrl(targetUrl) ?: return
            monitoringRepository.sendMonitoringEvent(monitoringEvent, url)
        }
    }

}
