/*
 * Builds a SoundsDownloadManager together with the collaborators it needs, and logs the start and
 * end through the application logger. The dispatcher needs a BitrateProvider before the manager
 * exists, so the provider is an object that reads a local variable filled in once the manager has
 * been built. The cast of applicationContext to SoundsApplication requires the application context
 * to be that type.
 */
package app.download

import android.content.Context
import app.device.NetworkConnectivity
import app.download2.DownloadWorkScheduler
import app.json.JsonCodec
import app.metadata.update.DownloadMetadataUpdater
import app.notifications.storage.DownloadQualityPreferences
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.legacymetadata.Vpid
import taldaza.NativeDownloadPlaybackFactory

class DownloadManagerFactory(
        private val context: Context,
        private val downloadManagerComponentProvider: DownloadDispatcherFactory,
        private val jsonParser: JsonCodec,
        private val downloadMetadataUpdateManager: DownloadMetadataUpdater,
        private val statsBroadcastService: StatsDispatcher,
        private val networkStateService: NetworkConnectivity,
        private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
        private val downloadPlaybackMetadataService: NativeDownloadPlaybackFactory
) {

    fun createDownloadManager(): SoundsDownloadManager {
        val application = context.applicationContext as SoundsApplication
        application.logger.log("Download manager creation start")
        // The bitrate provider is handed out before the manager exists, so it reads it lazily
        var manager: SoundsDownloadManager? = null
        // Until the assignment below completes, manager is null and every bitrate lookup returns
        // null, including any lookups made while SoundsDownloadManager's init block is still
        // running.
        val provider = object : BitrateProvider {
            override fun getBitrate(vpid: Vpid): Int? {
                return manager?.getBitrateForVpid(vpid)
            }
        }

        // The dispatcher receives the lazy provider, so bitrate lookups it makes are routed back
        // to SoundsDownloadManager.getBitrateForVpid.
        val downloadManager = downloadManagerComponentProvider.createDownloadManager(context, provider)
        // The same dispatcher instance is shared by the mapper, the status forwarder and the
        // manager.
        val downloadEntityAdapter = DownloadEntityMapper(downloadManager, jsonParser, downloadPlaybackMetadataService)
        val hasExpiredProvider = DownloadExpiryChecker()
        val statsReporter = DownloadTaskStatsReporter(downloadEntityAdapter, DownloadManagerErrorMapper(), networkStateService, statsBroadcastService)
        // The forwarder is not registered with the dispatcher here; the manager's init block does
        // that.
        val listenerAdapter = DownloadStatusForwarder(downloadManager, statsReporter)
        val workHelper = DownloadWorkScheduler(context)
        // Constructing the manager runs its init block before manager is assigned: it sets the
        // listener, deletes expired downloads, removes stream downloads and enqueues work.
        manager = SoundsDownloadManager(
                downloadManager,
                downloadEntityAdapter,
                hasExpiredProvider,
                downloadMetadataUpdateManager,
                statsBroadcastService,
                downloadQualityPreferencePersistenceService,
                listenerAdapter,
                downloadWorkerHelper = workHelper
        )
        application.logger.log("Download manager creation done")
        return manager
    }
}
