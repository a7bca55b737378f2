package com.quarator.sounds.monitoring.aws

import app.error.ResultState
import com.quarator.sounds.statscore.model.DownloadType
import com.quarator.sounds.statscore.model.NetworkType

class DownloadMetricBodyAdapter {

    /**
     * The three pieces are joined with no separator. For example, "DownloadStarted" with
     * LEGACY_DRM and WIFI gives "DownloadStartedBuyDrmWifi". Note that the legacy type's label is
     * BuyDrm, not LegacyDrm.
     */
    private fun buildEventName(eventTypeMetricNameFragment: String, downloadType: DownloadType, networkType: NetworkType): String {
        val drmName = when (downloadType) {
            DownloadType.NON_DRM -> "NonDrm"
            DownloadType.LEGACY_DRM -> "BuyDrm"
            DownloadType.NATIVE_DRM -> "NativeDrm"
        }

        val networkName = when (networkType) {
            NetworkType.WIFI -> "Wifi"
            NetworkType.CELLULAR -> "Cellular"
        }

        return "$eventTypeMetricNameFragment$drmName$networkName"
    }

    /**
     * Every download body gets the vpid as a plain string. Only Errored adds a message, which is
     * null when soundsDownloadException is null or has no message.
     */
    fun toDownloadBody(downloadMonitoringEvent: ResultState.DownloadState): SerializableAWSMetricBody.Download =
        when (downloadMonitoringEvent) {
            is ResultState.DownloadState.Completed -> SerializableAWSMetricBody.Download.Completed(
                buildEventName(
                    "DownloadCompleted",
                    downloadMonitoringEvent.downloadType,
                    downloadMonitoringEvent.networkType
                ),
                downloadMonitoringEvent.vpid.stringValue
            )
            is ResultState.DownloadState.Started -> SerializableAWSMetricBody.Download.Started(
                buildEventName(
                    "DownloadStarted",
                    downloadMonitoringEvent.downloadType,
                    downloadMonitoringEvent.networkType
                ),
                downloadMonitoringEvent.vpid.stringValue
            )
            is ResultState.DownloadState.Errored -> SerializableAWSMetricBody.Download.Errored(
                buildEventName(
                    "DownloadErrored",
                    downloadMonitoringEvent.downloadType,
                    downloadMonitoringEvent.networkType
                ),
                downloadMonitoringEvent.vpid.stringValue,
                downloadMonitoringEvent.soundsDownloadException?.message
            )
        }

    companion object
}
