/*
 * Creates the app's caches, repositories and RMS clients on demand, and each call constructs a new
 * object from constructor-supplied collaborators plus its own arguments. The RmsClient factories
 * differ only in the class the JSON body is decoded into and in which HTTP client fetches it. One
 * FileStorage and one ImageMemoryCache are created with the module and handed to every object that
 * takes them, so repeated calls share that storage and memory cache. Only the two remote config
 * methods log timings, each after its object has been built.
 */
package app.bootstrap

import android.content.Context
import android.os.Handler
import app.common2.AssetTextReader
import app.debugmenu.ElapsedTimeLogger
import app.download.DownloadTracklistRepository
import app.downloads.DownloadDirectory
import app.image3.HttpImageRepository
import app.image3.ImageMemoryCache
import app.image3.ImageRepository
import app.json.JsonCodec
import app.license2.DashManifestUriProvider
import app.license2.LicenseProvider
import app.localconfig.LocalConfig
import app.location.DeviceLocationAdapter
import app.location.InternationalExperienceCache
import app.location.InternationalExperienceRepository
import app.metadata.update.MetadataUpdateRepository
import app.network.HttpClient
import app.network.SignInAwareHttpClient
import app.notifications.storage.PreferenceRepository
import app.push.AirshipPushManager
import app.push.StringResources
import app.theme3.ExperimentRmsClient
import app.theme3.RmsClient
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateDatabase
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.SegmentList
import com.quarator.sounds.rms.experiment.RMSExperimentContextDefinition
import com.quarator.sounds.rms.alrirel.AlriRelData
import com.quarator.sounds.rms.incar.InCarIndexItemList
import com.quarator.sounds.rms.modules.ModuleList
import taldaza.NativeDownloadPlaybackMetadataRepository
import taldaza.NativeDrmDownloadDirectory
import experiment.ExperimentContextCache
import file.FileStorage
import incar.InCarIndexPageCache
import license.AssetLicenseRepository
import license.LicenseRepository
import com.quarator.sounds.config.remote.RemoteConfigDiskCache
import com.quarator.sounds.config.remote.RemoteConfigRepository
import com.quarator.sounds.config.remote.NetworkRemoteConfigRepository

class AppServiceModule(
    private val timingLogger: ElapsedTimeLogger,
    private val context: Context,
    private val jsonParser: JsonCodec,
    private val unauthenticatedNetworkClient: HttpClient,
    private val exceptionMonitoringNotifier: ExceptionMonitor,
) {
    /**
     * This single FileStorage backs the download tracklist, experiment context, in-car index and
     * remote config caches alike.
     */
    private val cacheStore: FileStorage = FileStorage(context)
    /**
     * Lives as long as the module and is passed to every HttpImageRepository made by
     * createAnalyticsTracker, so all of them share this one ImageMemoryCache.
     */
    private val analyticsSession = ImageMemoryCache()

    /**
     * The context is cast to SoundsApplication, so this throws ClassCastException unless the
     * module was built with that application object.
     */
    fun createAirshipConfig(
        airshipAppKey: String,
        airshipAppSecret: String,
        airshipInProduction: Boolean,
        pushNotificationsChanelId: String,
        analyticsEnabledOnStartup: Boolean,
    ): AirshipPushManager {
        return AirshipPushManager(
            airshipAppKey,
            airshipAppSecret,
            airshipInProduction,
            pushNotificationsChanelId,
            analyticsEnabledOnStartup,
            context as SoundsApplication,
        )
    }

    fun createModuleListCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<ModuleList> {
        // Every RmsClient built here gets the constructor's exceptionMonitoringNotifier and a
        // decoder closing over the constructor's jsonParser; only the target class and the HTTP
        // client change between methods.
        return RmsClient(
            { jsonParser.fromJson(it, ModuleList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    fun createDisplayableListCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<DisplayableList> {
        return RmsClient(
            { jsonParser.fromJson(it, DisplayableList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    /**
     * The jsonParser parameter shadows the module's field, so the repository uses the codec the
     * caller passes, not the one given to the constructor.
     */
    fun createDownloadMetadataStore(
        downloadMetadataUpdateDatabase: DownloadMetadataUpdateDatabase,
        jsonParser: JsonCodec,
        mainHandler: Handler,
    ): MetadataUpdateRepository = MetadataUpdateRepository(
        downloadMetadataUpdateDatabase,
        jsonParser,
        mainHandler,
    )

    /**
     * The directory's path is wrapped in a DownloadDirectory for the LicenseProvider, and both
     * providers are created anew on each call.
     */
    fun createDownloadRepository(
        downloadDirectory: NativeDrmDownloadDirectory,
    ): NativeDownloadPlaybackMetadataRepository {
        return NativeDownloadPlaybackMetadataRepository(
            LicenseProvider(DownloadDirectory(downloadDirectory.path)),
            DashManifestUriProvider(),
        )
    }

    /**
     * context.filesDir sits inside a lambda, so it is looked up each time the repository invokes
     * it rather than once here.
     */
    fun createDownloadDirectoryProvider(): DownloadTracklistRepository {
        return DownloadTracklistRepository(
            jsonParser, cacheStore, { context.filesDir },
        )
    }

    /**
     * Receives the same inputs that createVersionedStore gives InCarIndexPageCache, with the
     * shared FileStorage and an unchanged versionCode.
     */
    fun createVersionedMetadataCache(versionCode: String): ExperimentContextCache {
        return ExperimentContextCache(
            context,
            cacheStore,
            jsonParser,
            versionCode,
        )
    }

    // Experiment definitions are fetched without sign-in
    fun createExperienceDefinitionCache(
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<RMSExperimentContextDefinition> {
        // Unlike the other RmsClient factories, this one takes no client argument, so callers
        // cannot choose the client.
        return RmsClient(
            { jsonParser.fromJson(it, RMSExperimentContextDefinition::class) },
            unauthenticatedNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    fun createFavouritesCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<AlriRelData> {
        return RmsClient(
            { jsonParser.fromJson(it, AlriRelData::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    /**
     * Wraps the unauthenticated client and the shared ImageMemoryCache in an HttpImageRepository.
     */
    fun createAnalyticsTracker(): ImageRepository {
        return HttpImageRepository(
            unauthenticatedNetworkClient,
            analyticsSession,
        )
    }

    fun createVersionedStore(versionCode: String): InCarIndexPageCache {
        return InCarIndexPageCache(
            context,
            cacheStore,
            jsonParser,
            versionCode,
        )
    }

    /**
     * License text is read from the app's assets through AssetTextReader, not from FileStorage or
     * the network.
     */
    fun createAssetLoader(): LicenseRepository {
        return AssetLicenseRepository(
            AssetTextReader(context.assets),
        )
    }

    /**
     * A new DeviceLocationAdapter is made on every call, while the InternationalExperienceCache
     * comes from the caller and may be the same one passed to the RmsClient factories.
     */
    fun createExperienceRepository(
        internationalExperienceCache: InternationalExperienceCache,
    ) = InternationalExperienceRepository(
        internationalExperienceCache,
        DeviceLocationAdapter(),
    )

    fun createDeviceInfo() = PreferenceRepository(
        context,
    )

    fun createResourceHelper() = StringResources(
        context,
        context.resources,
    )

    fun createInCarIndexCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<InCarIndexItemList> {
        return RmsClient(
            { jsonParser.fromJson(it, InCarIndexItemList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    fun createModuleListFallbackCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<ModuleList> {
        // Same configuration as createModuleListCache and createModuleListRefreshCache, yet each
        // call returns a distinct RmsClient.
        return RmsClient(
            { jsonParser.fromJson(it, ModuleList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    fun createModuleListRefreshCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<ModuleList> {
        return RmsClient(
            { jsonParser.fromJson(it, ModuleList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

    /**
     * The timing logger is both handed to the cache and used right after, so the log line appears
     * only if the constructor returns without throwing.
     */
    fun createRemoteConfigCache(versionCode: String): RemoteConfigDiskCache {
        val remoteConfigCache = RemoteConfigDiskCache(
            context, cacheStore, jsonParser, versionCode, timingLogger,
        )
        timingLogger.log("Created remote config cache")
        return remoteConfigCache
    }

    /**
     * Uses the networkClient argument rather than unauthenticatedNetworkClient, and again logs
     * only after construction succeeds.
     */
    fun createRemoteConfigRepository(
        localConfig: LocalConfig,
        networkClient: HttpClient,
    ): RemoteConfigRepository {
        val remoteConfigRepository = NetworkRemoteConfigRepository(
            localConfig,
            networkClient,
            jsonParser,
        )
        timingLogger.log("Created remote config repo")
        return remoteConfigRepository
    }

    fun createSegmentListCache(
        rmsNetworkClient: SignInAwareHttpClient,
        internationalExperienceCache: InternationalExperienceCache,
    ): ExperimentRmsClient<SegmentList> {
        // Follows the sign-in-aware RmsClient pattern, decoding into SegmentList.
        return RmsClient(
            { jsonParser.fromJson(it, SegmentList::class) },
            rmsNetworkClient,
            exceptionMonitoringNotifier,
            internationalExperienceCache,
        )
    }

}
