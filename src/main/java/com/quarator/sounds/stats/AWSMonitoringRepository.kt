/*
 * Reports monitoring events by mapping each ResultState to an AWS metric body, serialising it to
 * JSON with its concrete subtype's class, and posting it to the caller's URL. sendMonitoringEvent
 * drives the flow: the mapper picks the body type, the when picks the matching class for
 * serialisation, and postMetricBody sends the request without looking at the result. No state is
 * kept between calls, so each event is sent on its own.
 */
package com.quarator.sounds.stats

import app.error.ResultState
import app.monitoring.MonitoringEventReporter
import com.quarator.sounds.io.networking.NetworkClient
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.monitoring.aws.AwsMetricBodyMapper
import com.quarator.sounds.monitoring.aws.SerializableAWSMetricBody
import java.net.URL

/**
 * Implements MonitoringEventReporter so callers can report events without knowing the AWS body
 * format or the network client.
 */
class AWSMonitoringRepository(
    private val networkClient: NetworkClient,
    private val metricBodyAdapter: AwsMetricBodyMapper,
    private val jsonParser: JsonParser
) : MonitoringEventReporter {

    /**
     * The empty two-argument callback discards whatever the client delivers, so this method
     * reports no success or failure to its caller.
     */
    private fun postMetricBody(metricBody: String, url: URL) {
        // The response is ignored
        networkClient.postJson(url, metricBody, { _, _ -> }, null)
    }

    override fun sendMonitoringEvent(monitoringEvent: ResultState, url: URL) {
        // The mapper decides which SerializableAWSMetricBody subtype represents the event; this
        // class never inspects the ResultState itself.
        val metricBody = metricBodyAdapter.toMetricBody(monitoringEvent)
        // Because this when is used as a value and has no else, it must cover every
        // SerializableAWSMetricBody subtype, so adding a subtype means adding a branch here. Each
        // branch passes the concrete class; for example, a Heartbeat body is serialised with
        // Heartbeat::class rather than the parent type.
        val metricBodyJson = when (metricBody) {
            is SerializableAWSMetricBody.JsonError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.JsonError::class)
            is SerializableAWSMetricBody.HttpInvalidResponseError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.HttpInvalidResponseError::class)
            is SerializableAWSMetricBody.HttpTimeoutError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.HttpTimeoutError::class)
            is SerializableAWSMetricBody.HttpUnauthorisedError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.HttpUnauthorisedError::class)
            is SerializableAWSMetricBody.HttpEmptyResponseError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.HttpEmptyResponseError::class)
            is SerializableAWSMetricBody.DownloadServiceInitialisation -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.DownloadServiceInitialisation::class)
            is SerializableAWSMetricBody.DownloadServiceInitialisationFailed -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.DownloadServiceInitialisationFailed::class)
            is SerializableAWSMetricBody.HttpUnknownError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.HttpUnknownError::class)
            is SerializableAWSMetricBody.PlaybackStart -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.PlaybackStart::class)
            is SerializableAWSMetricBody.PlaybackError -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.PlaybackError::class)
            is SerializableAWSMetricBody.Download.Errored -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.Download.Errored::class)
            is SerializableAWSMetricBody.Download.Started -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.Download.Started::class)
            is SerializableAWSMetricBody.Download.Completed -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.Download.Completed::class)
            is SerializableAWSMetricBody.Heartbeat -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.Heartbeat::class)
            is SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException::class)
            is SerializableAWSMetricBody.CriticalMemoryWarning -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.CriticalMemoryWarning::class)
            is SerializableAWSMetricBody.AppLaunchWithLocation -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.AppLaunchWithLocation::class)
            is SerializableAWSMetricBody.InternationalBasedLaunch -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.InternationalBasedLaunch::class)
            is SerializableAWSMetricBody.InternationalTimestampCleared -> jsonParser.toJson(metricBody, SerializableAWSMetricBody.InternationalTimestampCleared::class)
        }
        // The URL comes straight from the caller, so different events can be sent to different
        // endpoints.
        postMetricBody(metricBodyJson, url)
    }
}
