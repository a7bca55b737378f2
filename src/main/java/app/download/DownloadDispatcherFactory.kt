/*
 * Assembles the download dispatcher from three task sources, each registered under its
 * DownloadItemType id. DASH downloads get their stream URIs from the media selector client at a
 * per-item bitrate; license downloads and plain file downloads are the other two. The DASH and
 * license downloaders both write to the native DRM directory given to the constructor and send the
 * same client headers. DownloadManagerBuilder combines the three with a DownloadProvider and
 * builds the dispatcher with its parallel and persistent options on. The factory also hands out
 * connectivity receivers.
 */
package app.download

import android.content.Context
import android.os.Looper
import app.bootstrap.SoundsClientInfo
import app.download3.DownloadProvider
import app.download5.DownloadDispatcher
import app.download5.DownloadManagerBuilder
import app.download5.DownloaderFactory
import app.download6.DownloadTaskFactory
import app.download6.HashedPathResolver
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import app.license3.DownloaderFactories
import app.mediaselector.MediaSelectorDownloadClient
import com.google.android.gms.common.util.concurrent.HandlerExecutor
import taldaza.NativeDrmDownloadDirectory
import java.util.concurrent.Executors

class DownloadDispatcherFactory(private val mediaSelectorDownloadMediaProvider: MediaSelectorDownloadClient,
                              private val nativeDrmDownloadDirectory: NativeDrmDownloadDirectory,
                              clientInfo: SoundsClientInfo) {

    companion object

    /**
     * Built once per factory instance and shared by the DASH and license downloaders.
     */
    private val clientHeaders = UserAgent(clientInfo.clientName, clientInfo.clientVersionName)

    /**
     * Wraps the directory's path in a DownloadDirectory for the DASH factory.
     */
    private fun createDashDownloader(context: Context,
                                     downloadDirectory: NativeDrmDownloadDirectory,
                                     downloadMediaSelectorSourceUriProvider: DownloadUriResolver): DownloaderFactory {

        // Registered under the DASH type id, which matches items that hasDashItems treats as
        // native DRM.
        return DownloaderFactories.createDash(
            DownloadItemType.DASH.type,
            context,
            clientHeaders,
            DownloadDirectory(downloadDirectory.path),
            downloadMediaSelectorSourceUriProvider)
    }

    /**
     * Uses the same directory path and headers as the DASH downloader, but registers under the
     * LICENSE type id.
     */
    private fun createLicenseDownloader(downloadDirectory: NativeDrmDownloadDirectory, context: Context): DownloaderFactory {
        return DownloaderFactories.createLicense(
            DownloadItemType.LICENSE.type,
            clientHeaders,
            DownloadDirectory(downloadDirectory.path),
            context)
    }

    /**
     * Returns a new, unregistered receiver on every call.
     */
    fun createConnectivityReceiver(): ConnectivityChangeReceiver {
        return ConnectivityChangeReceiver()
    }

    /**
     * Every call builds a separate dispatcher with its own URI resolver, downloader factories and
     * thread pool.
     */
    fun createDownloadManager(context: Context, bitrateForItemProvider: BitrateProvider): DownloadDispatcher {
        // Stream URIs are resolved through the media selector client, using the bitrate the
        // supplied provider gives for each item.
        val downloadUriResolver = DownloadUriResolver(mediaSelectorDownloadMediaProvider, bitrateForItemProvider)
        val dashDownloaderFactory = createDashDownloader(context, nativeDrmDownloadDirectory, downloadUriResolver)
        val licenseDownloaderFactory = createLicenseDownloader(nativeDrmDownloadDirectory, context)
        // Plain files use a main-looper executor and a fixed pool of three threads, and
        // HashedPathResolver resolves their paths under the app's files directory.
        val fileTaskFactory = DownloadTaskFactory(
            DownloadItemType.FILE.type,
            HandlerExecutor(Looper.getMainLooper()),
            Executors.newFixedThreadPool(3),
            HashedPathResolver(context.filesDir))

        return DownloadManagerBuilder.create(
            context,
            null,
            DownloadProvider(context),
            dashDownloaderFactory,
            licenseDownloaderFactory,
            fileTaskFactory
        )
            .setParallel(true)
            .setPersistent(true)
            .build()
    }
}
