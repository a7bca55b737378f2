/*
 * Downloads DASH assets for a vpid in two asynchronous steps: manifestUriProvider resolves the
 * vpid to a manifest URI, then dashAssetProvider downloads from that URI. In each callback, a
 * PlaybackStateMapper result carries the value passed onward and an EnablementChecker result
 * carries the error sent to the listener's onError. Cancel, pause and resume go straight to
 * dashAssetProvider, and no state is kept here.
 */
package uk.co.quarator.nativedrmcore.assets

import drm.download.engine.core.AudioNoisyReceiver
import drm.download.engine.core.DownloadProgress
import drm.download.engine.core.EnablementChecker
import drm.download.engine.core.ManifestUriProvider
import drm.download.engine.core.PlaybackActions
import drm.download.engine.core.PlaybackStateMapper
import java.net.URI

/**
 * Orchestrates the download of all assets required for a Dash playback by coordinating with downstream classes that
 * retrieve the Uri for a corresponding VPID and retrieve the assets from the URI.
 */
class DashDownloader(
    private val manifestUriProvider: ManifestUriProvider,
    private val dashAssetProvider: DashAssetProvider,
) : PlaybackActions {
    override fun cancel(vpid: String) = dashAssetProvider.cancel(vpid)
    override fun pause(vpid: String) = dashAssetProvider.pause(vpid)
    override fun resume(vpid: String) = dashAssetProvider.resume(vpid)

    /**
     * Returns once the URI lookup is started, and the listener hears the outcome later through a
     * callback.
     */
    override fun download(vpid: String, downloaderListener: AudioNoisyReceiver, onProgressUpdated: (DownloadProgress) -> Unit) {
        manifestUriProvider.fetchManifestUri(vpid) { result ->
            when (result) {
                is PlaybackStateMapper -> fetchDashAssets(vpid, result.value, downloaderListener, onProgressUpdated)
                is EnablementChecker -> downloaderListener.onError(result.error)
            }
        }
    }

    private fun fetchDashAssets(
        vpid: String,
        uri: URI,
        downloaderListener: AudioNoisyReceiver,
        onProgressUpdated: (DownloadProgress) -> Unit
    ) {
        // The first lambda gets the final outcome, while onProgressUpdated is handed on unchanged
        // for dashAssetProvider to call.
        dashAssetProvider.download(vpid, uri, { result ->
            when (result) {
                is PlaybackStateMapper -> downloaderListener.onSuccess(result.value)
                is EnablementChecker -> downloaderListener.onError(result.error)
            }
        }, onProgressUpdated)
    }
}
