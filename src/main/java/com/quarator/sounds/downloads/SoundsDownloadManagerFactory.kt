/*
 * Every create call wires a new object graph in dependency order. First comes the dispatcher's
 * download manager, then an entity mapper over it, a stats reporter over the mapper, and a
 * forwarder over the manager and reporter. Last comes the SoundsDownloadManager that takes them
 * all, with an expiry check built on the DRM licence description.
 */
package com.quarator.sounds.downloads

import android.content.Context
import app.device.NetworkConnectivity
import app.download.BitrateProvider
import app.download.DownloadEntityMapper
import app.download.DownloadManagerErrorMapper
import app.download.DownloadDispatcherFactory
import app.download.DownloadTaskStatsReporter
import app.download.DownloadStatusForwarder
import app.json.JsonCodec
import app.metadata.update.DownloadMetadataUpdater
import app.notifications.storage.DownloadQualityPreferences
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.stats.StatsBroadcastService
import taldaza.NativeDownloadPlaybackFactory

/**
 * Builds the download manager that DownloadService wraps, over the same dispatcher, adapters and
 * listeners as the app's own download manager.
 */
class SoundsDownloadManagerFactory(
    private val context: Context,
    private val downloadManagerComponentProvider: DownloadDispatcherFactory,
    private val jsonParser: JsonCodec,
    private val downloadMetadataUpdateManager: DownloadMetadataUpdater,
    private val statsBroadcastService: StatsBroadcastService,
    private val statsDispatcher: StatsDispatcher,
    private val networkStateService: NetworkConnectivity,
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val downloadPlaybackMetadataService: NativeDownloadPlaybackFactory,
    private val legacyDrmDescriptionProvider: MediaDrmHolder
) {

    fun create(): SoundsDownloadManager {
        // The bitrate provider is handed out before the manager exists, so it reads it lazily
        var manager: SoundsDownloadManager? = null
        // The object captures the local var itself, so it sees the assignment below; until then
        // getBitrate answers null for every vpid.
        val provider = object : BitrateProvider {
            override fun getBitrate(vpid: Vpid): Int? = manager?.getDownloadBitrate(vpid)
        }
        // Any bitrate lookup the download manager makes before the manager is assigned gets null.
        val downloadManager = downloadManagerComponentProvider.createDownloadManager(context, provider)
        // The mapper needs the download manager, the stats reporter needs the mapper, and the
        // forwarder needs both the manager and the reporter, which fixes the order of these lines.
        val downloadEntityAdapter = DownloadEntityMapper(downloadManager, jsonParser, downloadPlaybackMetadataService)
        val statsReporter = DownloadTaskStatsReporter(downloadEntityAdapter, DownloadManagerErrorMapper(), networkStateService, statsDispatcher)
        val listenerAdapter = DownloadStatusForwarder(downloadManager, statsReporter)
        // From this assignment on, the provider forwards each bitrate query to this manager's
        // getDownloadBitrate.
        manager = SoundsDownloadManager(
            downloadManager,
            downloadEntityAdapter,
            SoundsDownloadItemHasExpiredProvider(legacyDrmDescriptionProvider),
            downloadMetadataUpdateManager,
            statsBroadcastService,
            downloadQualityPreferencePersistenceService,
            listenerAdapter
        )
        return manager
    }
}
