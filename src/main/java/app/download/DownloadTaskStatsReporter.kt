/*
 * Turns download tasks into stats events for started, completed and failed downloads. Each report
 * maps the task to a download asset through the entity mapper, classifies it as non-DRM or native
 * DRM, samples the current network type and passes the asset's vpid to the stats dispatcher. A
 * task that fails to map is dropped without any event or log.
 */
package app.download

import app.device.NetworkConnectivity
import app.device.NetworkType2
import app.download5.DownloadResult
import app.download5.DownloadTask
import app.playback8.DownloadAsset
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.downloads.DownloadType
import result.LegacyResult

class DownloadTaskStatsReporter(
    private val soundsDownloadItemAdapter: DownloadEntityMapper,
    private val downloadManagerErrorAdapter: DownloadManagerErrorMapper,
    private val networkStateService: NetworkConnectivity,
    private val statsBroadcastService: StatsDispatcher
) {

    /**
     * The when has no else branch, so these two branches must cover every DownloadAsset case; a
     * new asset kind would fail to compile here.
     */
    private fun toDownloadType(soundsDownloadItem: DownloadAsset): DownloadType {
        return when (soundsDownloadItem) {
            is DownloadAsset.NonDrmAsset -> {
                DownloadType.NON_DRM
            }
            is DownloadAsset.NativeDrmAsset -> {
                DownloadType.NATIVE_DRM
            }
        }
    }

    private fun currentNetworkType(): NetworkType2 {
        // Anything other than a Wi-Fi connection, including no connection, is reported as
        // cellular; the network is sampled at report time, not when the download ran.
        return if (networkStateService.isWifiConnected()) NetworkType2.WIFI else NetworkType2.CELLULAR
    }

    fun reportCompleted(downloadEntity: DownloadTask) {
        // Any mapping result other than LegacySuccess gives null here, so nothing is reported.
        val soundsDownloadItem = soundsDownloadItemAdapter.toDownloadItem(downloadEntity)
            .let { it as? LegacyResult.LegacySuccess }?.payload
        soundsDownloadItem?.let { item ->
            val downloadType = toDownloadType(item)
            statsBroadcastService.onDownloadCompleted(
                downloadType,
                item.vpid,
                currentNetworkType()
            )
        }
    }

    fun reportFailed(downloadEntity: DownloadTask, error: DownloadResult<*>?) {
        val soundsDownloadItem = soundsDownloadItemAdapter.toDownloadItem(downloadEntity)
            .let { it as? LegacyResult.LegacySuccess }?.payload
        soundsDownloadItem?.let { item ->
            val downloadType = toDownloadType(item)
            // A null result passes a null exception to the stats call, so the failure is still
            // recorded, just without a cause.
            val downloadException = error?.let {
                downloadManagerErrorAdapter.toSoundsDownloadException(error)
            }
            statsBroadcastService.onDownloadFinished(
                downloadType,
                item.vpid,
                currentNetworkType(),
                downloadException
            )
        }
    }

    fun reportStarted(downloadEntity: DownloadTask) {
        val soundsDownloadItem = soundsDownloadItemAdapter.toDownloadItem(downloadEntity)
            .let { it as? LegacyResult.LegacySuccess }?.payload
        soundsDownloadItem?.let { item ->
            val downloadType = toDownloadType(item)
            statsBroadcastService.onDownloadStarted(
                downloadType,
                item.vpid,
                currentNetworkType()
            )
        }
    }
}
