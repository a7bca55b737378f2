/*
 * Fetches a license for a vpid on a coroutine scope and hands the result to a LicenseFetchListener
 * built with the store and the caller's listener. The fetch runs on dispatcher(), and the
 * provider's callback is relaunched on context() before it reaches that listener. Pause and resume
 * only log a warning, while cancel stops the scope and then the store.
 */
package uk.co.quarator.nativedrmcore.license

import android.util.Log
import drm.download.engine.core.AudioNoisyReceiver
import drm.download.engine.core.BytesDownloaded
import drm.download.engine.core.DownloadProgress
import drm.download.engine.core.PlaybackActions
import drm.download.engine.core.TotalBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LicenseDownloader(
    private val licenseProvider: LicenseProvider2,
    private val licenseStore: LicenseStore,
    private val dispatcherProvider: DispatcherProvider
) : PlaybackActions {

    /**
     * One scope serves every download on this instance, so cancelling it ends every coroutine
     * launched from it.
     */
    private val scope = CoroutineScope(dispatcherProvider.context())

    override fun cancel(vpid: String) {
        scope.cancel()
        licenseStore.cancel(vpid)
    }

    override fun pause(vpid: String) {
        Log.w("LicenseDownloader", "Pausing is not supported for License Downloads")
    }

    override fun resume(vpid: String) {
        Log.w("LicenseDownloader", "Resuming is not supported for License Downloads")
    }

    override fun download(
        vpid: String,
        downloaderListener: AudioNoisyReceiver,
        onProgressUpdated: (DownloadProgress) -> Unit
    ) {
        // This is the only progress a license download reports: 0 of 0 bytes, sent before the
        // fetch starts.
        reportZeroProgress(onProgressUpdated)
        val licenseFetchListener =
            LicenseFetchListener(
                dispatcherProvider,
                vpid,
                downloaderListener,
                licenseStore
            )
        fetchLicense(vpid, licenseFetchListener)
    }

    private fun fetchLicense(
        vpid: String,
        listener: LicenseFetchListener
    ) {
        // Because of the relaunch on context(), listener.onSuccess or onFailure runs there and not
        // on whatever thread the provider calls back on.
        scope.launch(dispatcherProvider.dispatcher()) {
            licenseProvider.fetchLicense(vpid) { result ->
                scope.launch(dispatcherProvider.context()) {
                    result.onSuccess { listener.onSuccess(it) }
                        .onFailure { listener.onFailure(it) }
                }
            }
        }
    }

    private fun reportZeroProgress(onProgressUpdated: (DownloadProgress) -> Unit) {
        onProgressUpdated(DownloadProgress(BytesDownloaded(0L), TotalBytes(0L)))
    }
}
