/*
 * Turns each monitoring ResultState into the SerializableAWSMetricBody that describes it. Download
 * states go to DownloadMetricBodyAdapter, which builds their names from download and network type.
 * Every other case is mapped here with a literal metric name as the body's first argument.
 */
package com.quarator.sounds.monitoring.aws

import app.error.ResultState

/**
 * The adapter has a default, so a caller can supply its own instance. Otherwise each mapper
 * creates a fresh one.
 */
class AwsMetricBodyMapper(
    private val downloadMetricBodyAdapter: DownloadMetricBodyAdapter = DownloadMetricBodyAdapter()
) {

    /**
     * The when is an expression with no else, so every ResultState subtype must have a branch or
     * this will not compile. Body names need not match state names: NotFound yields PlaybackStart,
     * Offline yields PlaybackForegroundServiceStartNotAllowedException and Cancelled yields
     * CriticalMemoryWarning.
     */
    fun toMetricBody(monitoringEvent: ResultState): SerializableAWSMetricBody {
        return when (monitoringEvent) {
            is ResultState.GeneralError -> {
                // MessageError keeps its message in DownloadServiceInitialisationFailed.
                // Unexpected carries only the name DownloadServiceInitialisation.
                when(monitoringEvent) {
                    is ResultState.GeneralError.MessageError -> SerializableAWSMetricBody.DownloadServiceInitialisationFailed("DownloadServiceInitialisationFailed", monitoringEvent.message)
                    is ResultState.GeneralError.Unexpected -> SerializableAWSMetricBody.DownloadServiceInitialisation("DownloadServiceInitialisation")
                }
            }
            is ResultState.PlaybackError -> SerializableAWSMetricBody.PlaybackError("PlaybackError", monitoringEvent.errorMessage, monitoringEvent.vpid?.stringValue)
            is ResultState.DownloadState -> downloadMetricBodyAdapter.toDownloadBody(monitoringEvent)
            is ResultState.NetworkError.EmptyResponse -> SerializableAWSMetricBody.HttpEmptyResponseError("HTTPEmptyResponseError", monitoringEvent.requestUrl.toString(), monitoringEvent.requestMethod.name)
            is ResultState.NetworkError.InvalidStatusCode -> {
                // Status 401 or 403 becomes HttpUnauthorisedError with no code. Any other status,
                // say 500, becomes HttpInvalidResponseError carrying 500.
                when(monitoringEvent.httpErrorCode) {
                    401, 403 -> SerializableAWSMetricBody.HttpUnauthorisedError("HTTPUnauthorisedError", monitoringEvent.requestUrl.toString(), monitoringEvent.requestMethod.name)
                    else -> SerializableAWSMetricBody.HttpInvalidResponseError("HTTPInvalidResponseError", monitoringEvent.requestUrl.toString(), monitoringEvent.requestMethod.name, monitoringEvent.httpErrorCode)
                }
            }
            is ResultState.NetworkError.TimeOut -> SerializableAWSMetricBody.HttpTimeoutError("HTTPTimeoutError", monitoringEvent.requestUrl.toString(), monitoringEvent.requestMethod.name)
            is ResultState.NetworkError.Unknown -> SerializableAWSMetricBody.HttpUnknownError("HTTPUnknownError", monitoringEvent.requestUrl.toString(), monitoringEvent.requestMethod.name, monitoringEvent.clientErrorCode)
            is ResultState.NotFound -> SerializableAWSMetricBody.PlaybackStart("PlaybackStart")
            is ResultState.Heartbeat -> SerializableAWSMetricBody.Heartbeat("Heartbeat")
            is ResultState.JsonError -> SerializableAWSMetricBody.JsonError("JsonParseError", monitoringEvent.requestUrl.toString(), monitoringEvent.errorReason)
            is ResultState.Offline -> SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException("PlaybackForegroundServiceStartNotAllowedException")
            is ResultState.Cancelled -> SerializableAWSMetricBody.CriticalMemoryWarning("CriticalMemoryWarning")
        }
    }

    companion object
}
