/*
 * Builds the download manager's factories for DASH media and for its license. The DASH factory
 * holds one DashAssetManager, creates one DashItem per id, and routes the manager's callbacks to
 * the item registered under that vpid. An item starts by resuming downloads and fetching the
 * source URI. It becomes complete once a payload arrives and reports to a listener it holds only
 * weakly. The license factory wraps one shared license repository in a new adapter for each item.
 */
package app.license3

import android.content.Context
import android.os.Looper
import app.download5.Download
import app.download5.DownloadResult
import app.download5.DownloaderFactory
import app.downloads.DownloadDirectory
import app.downloads.Progress
import app.downloads.UserAgent
import app.downloads.VpidResolver
import app.downloadsource.ErrorCategory
import app.license.DefaultDispatcherProvider
import app.license4.createLicenseRepository
import app.license4.createLicenseStore
import dash.download.DashAssetManager
import dash.download.DashDirectory
import java.lang.ref.WeakReference
import java.net.URI
import java.util.concurrent.Executors

/**
 * Builds the download manager's factories for the two native DRM item types: the DASH media and
 * its license.
 */
object DownloaderFactories {

    fun createDash(
        type: Int,
        context: Context,
        userAgent: UserAgent,
        downloadDirectory: DownloadDirectory,
        sourceUriProvider: VpidResolver,
    ): DownloaderFactory = DashItemFactory(type, context, userAgent, downloadDirectory, sourceUriProvider)

    fun createLicense(
        type: Int,
        userAgent: UserAgent,
        downloadDirectory: DownloadDirectory,
        context: Context,
    ): DownloaderFactory {
        // One license downloader serves every item; each item gets its own adapter over it.
        val licenseDownloader = createLicenseRepository(downloadDirectory, userAgent, DefaultDispatcherProvider(), context)
        return LicenseItemFactory(
            type,
            { LicenseDownloaderAdapter(licenseDownloader) },
            createLicenseStore(downloadDirectory),
        )
    }

    /**
     * Items share one asset manager; its results are routed back to the item of the same vpid.
     */
    private class DashItemFactory(
        private val itemType: Int,
        context: Context,
        userAgent: UserAgent,
        downloadDirectory: DownloadDirectory,
        sourceUriProvider: VpidResolver,
    ) : DownloaderFactory, DashAssetManager.DashAssetCallback {

        /**
         * Keyed by download id, which the asset callbacks treat as the vpid. A later
         * createDownload with the same id replaces the earlier item, so callbacks reach only the
         * newest item.
         */
        private val items = mutableMapOf<String, DashItem>()

        /**
         * The factory itself is the callback. The manager gets the main looper and one
         * single-thread executor, and every item of this factory shares it.
         */
        private val assetManager: DashAssetManager = app.download9.create(
            context,
            userAgent,
            DashDirectory(downloadDirectory),
            sourceUriProvider,
            this,
            Looper.getMainLooper(),
            Executors.newSingleThreadExecutor(),
        )

        override fun getType(): Int = itemType

        /**
         * The URI and user agent are ignored: the manifest location is resolved from the vpid.
         */
        override fun createDownload(id: String, uri: URI?, userAgent: String?): Download =
            DashItem(id, itemType, assetManager).also { items[id] = it }

        /**
         * A callback for a vpid that has no registered item is dropped.
         */
        override fun onSuccess(vpid: String, payload: DashAssetManager.AssetPayload) {
            items[vpid]?.onSuccess(payload)
        }

        override fun onFailure(vpid: String, error: DashAssetManager.AssetUriFailure) {
            items[vpid]?.onFailure(error)
        }

        override fun onProgress(vpid: String, progress: Progress) {
            items[vpid]?.onProgress(progress)
        }
    }

    private class DashItem(
        private val vpid: String,
        private val type: Int,
        private val assetManager: DashAssetManager,
    ) : Download {
        private var listener: WeakReference<Download.TransferListener>? = null
        private var payload: DashAssetManager.AssetPayload? = null

        override fun getName2(): String? = null

        override fun start() {
            // pause and resume act on the shared manager, so pausing one item pauses every item.
            // Resuming first lets this vpid's fetch proceed.
            assetManager.resumeDownloads()
            assetManager.fetchSourceUri(vpid)
        }

        /**
         * Until a payload arrives, this returns a placeholder URL built from the vpid.
         */
        override fun getUri(): URI = payload?.manifestUri ?: URI.create("http://$vpid")

        override fun delete() {
            assetManager.removeAsset(vpid)
            payload = null
        }

        /**
         * An item is complete only after onSuccess. delete clears the payload, so the item then
         * reads as incomplete again.
         */
        override fun isComplete(): Boolean = payload != null

        override fun setListener(listener: Download.TransferListener?) {
            // The item does not keep the listener alive; once the listener is collected, events
            // are silently dropped.
            this.listener = listener?.let { WeakReference(it) }
        }

        /**
         * The length stays 0 until a payload with a size has arrived.
         */
        override fun getLength(): Long = payload?.size?.size ?: 0

        override fun getType(): Int = type

        override fun pause() {
            assetManager.pauseDownloads()
        }

        fun onSuccess(payload: DashAssetManager.AssetPayload) {
            this.payload = payload
            listener?.get()?.onFinished(this)
        }

        fun onFailure(error: DashAssetManager.AssetUriFailure) {
            listener?.get()?.onError(DownloadResult(ErrorCategory.general, error))
        }

        fun onProgress(progress: Progress) {
            // Forwards the raw byte counts, for example 5,000,000 bytes done of 20,000,000 bytes
            // in total.
            listener?.get()?.onProgress(this, progress.bytesDownloaded.bytes, progress.totalBytes.bytes)
        }
    }
}
