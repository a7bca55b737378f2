/*
 * Builds the app's repositories, disk caches and service adapters from a fixed set of constructor
 * dependencies plus arguments supplied per call. Each create method constructs new objects on
 * every call. Apart from the injected dependencies, the factory itself owns two objects it hands
 * out repeatedly: one FileReadWriter passed to all three disk caches, and one ImageMemoryCache
 * passed to image repositories. Most RMS repositories are GenericTypedRmsRepositoryImpl instances
 * that differ only in the class their lambda asks jsonParser to parse and in which network client
 * they receive. No call order is required, but the push and deep-link builders need the context to
 * be a SoundsApplication.
 */
package com.quarator.sounds

import android.content.Context
import android.os.Handler
import app.localconfig.LocalConfig
import license.LicenseRepository
import license.AssetLicenseRepository
import com.quarator.sounds.config.remote.NetworkRemoteConfigRepository
import com.quarator.sounds.config.remote.RemoteConfigDiskCache
import com.quarator.sounds.config.remote.RemoteConfigRepository
import app.debugmenu.ElapsedTimeLogger
import com.quarator.sounds.deeplink.AppsFlyerRepository
import com.quarator.sounds.deeplink.CampaignTrackingRepository
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateDatabase
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateRepository
import taldaza.NativeDrmDownloadDirectory
import taldaza.NativeDownloadPlaybackMetadataRepository
import app.image3.ImageMemoryCache
import com.quarator.sounds.images.ImageRepository
import com.quarator.sounds.images.ImageRepositoryImpl
import app.location.DeviceLocationAdapter
import app.location.InternationalExperienceCache
import com.quarator.sounds.internationalization.RMSLocationRepository
import com.quarator.sounds.io.networking.NetworkClient
import com.quarator.sounds.io.serialisation.JsonParser
import app.notifications.storage.JsonPreference
import app.notifications.storage.PreferenceRepository
import app.nowplaying2.PersistentPlaybackStore
import com.quarator.sounds.playback.LastPlaybackRequestInfo
import com.quarator.sounds.playback.MediaContext
import com.quarator.sounds.playbackpositiondatabase.model.PlaybackPositionDatabase
import com.quarator.sounds.playback.position.PlaybackPositionRepository
import com.quarator.sounds.playback.position.PlaybackPositionRepositoryImpl
import app.push.StringResources
import app.push.AirshipPushManager
import com.quarator.sounds.rms.GenericTypedRmsRepositoryImpl
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.broadcasts.BroadcastList
import com.quarator.sounds.rms.broadcasts.BroadcastSummaryList
import com.quarator.sounds.rms.displayable.DisplayableList
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.displayable.SegmentList
import com.quarator.sounds.rms.experiment.ExperimentDefinitionDiskCache
import com.quarator.sounds.rms.experiment.RMSExperimentDefinition
import com.quarator.sounds.rms.alrirel.AlriRelData
import com.quarator.sounds.rms.incar.InCarIndexItemList
import com.quarator.sounds.rms.incar.InCarIndexPageDiskCache
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.playdata.PendulumLivePlayData
import com.quarator.sounds.stats.AWSMonitoringRepository
import app.monitoring.MonitoringEventReporter
import com.quarator.sounds.monitoring.aws.AwsMetricBodyMapper
import com.quarator.sounds.storage.file.FileReadWriter
import app.common2.AssetTextReader
import app.downloads.DownloadDirectory
import app.license2.DashManifestUriProvider
import app.license2.LicenseProvider
import app.network.HttpClient

/**
 * jsonParser, errorMonitoringNotifier and timingLogger are passed into many of the built objects,
 * so every repository from one factory shares them. unauthenticatedNetworkClient is used only
 * where a method takes no client argument.
 */
class RepositoryFactory(
    private val timingLogger: ElapsedTimeLogger,
    private val context: Context,
    private val jsonParser: JsonParser,
    private val unauthenticatedNetworkClient: NetworkClient,
    private val errorMonitoringNotifier: ErrorMonitoringNotifier
) {
    /**
     * Created once per factory, so the remote config, experiment definition and in-car index disk
     * caches built here all share this same FileReadWriter.
     */
    private val cacheDirectoryProvider = FileReadWriter(context)
    /**
     * A single memory cache per factory, so every ImageRepository from createImageRepository reads
     * and fills the same cache rather than starting empty.
     */
    private val imageCache = ImageMemoryCache()

    /**
     * apply returns the cache itself, so the log line runs right after construction without
     * changing the result. Unlike the other two disk caches, this one also receives timingLogger.
     */
    fun createRemoteConfigCache(versionCode: String) =
            RemoteConfigDiskCache(context, cacheDirectoryProvider, jsonParser, versionCode, timingLogger).apply {
                timingLogger.log("Created remote config cache")
            }

    /**
     * The network client is supplied by the caller rather than taken from the factory. The timing
     * log is written only after the repository has been constructed.
     */
    fun createRemoteConfigRepository(localConfig: LocalConfig, networkClient: HttpClient): RemoteConfigRepository =
            NetworkRemoteConfigRepository(
                    localConfig,
                    networkClient,
                    jsonParser
            ).apply {
                timingLogger.log("Created remote config repo")
            }

    /**
     * Each RMS builder passes a lambda that turns a raw response body into its target type through
     * jsonParser.parse. Here that type is SegmentList, and the lambda is the only part that
     * differs from most sibling methods.
     */
    fun createSegmentRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<SegmentList> =
            GenericTypedRmsRepositoryImpl<SegmentList>(
                    { responseBody -> jsonParser.parse(responseBody, SegmentList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * The metric body mapper is built fresh for each monitoring repository, and the parser is the
     * factory's shared one.
     */
    fun createMonitoringRepository(networkClient: NetworkClient): MonitoringEventReporter =
            AWSMonitoringRepository(
                    networkClient,
                    AwsMetricBodyMapper(),
                    jsonParser
            )

    /**
     * The cast requires the context given to this factory to be a SoundsApplication. Any other
     * Context makes this call throw ClassCastException before the push manager is built.
     */
    fun createPushNotificationsRepository(airshipAppKey: String, airshipAppSecret: String, inProduction: Boolean, pushNotificationsChanelId: String, analyticsEnabledOnStartup: Boolean) =
        AirshipPushManager(airshipAppKey, airshipAppSecret, inProduction, pushNotificationsChanelId, analyticsEnabledOnStartup, context as SoundsApplication)

    /**
     * This builder has the same SoundsApplication cast as the push builder, so it fails the same
     * way if the factory was created with a different Context.
     */
    fun createDeepLinkRepository(appsFlyerDevKey: String, echoSessionId: String): CampaignTrackingRepository =
            AppsFlyerRepository(appsFlyerDevKey, context as SoundsApplication, echoSessionId)

    /**
     * Same shape as the segment repo, but responses are parsed as BroadcastSummaryList.
     */
    fun createBroadcastSummaryRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<BroadcastSummaryList> =
            GenericTypedRmsRepositoryImpl<BroadcastSummaryList>(
                    { responseBody -> jsonParser.parse(responseBody, BroadcastSummaryList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Parses responses as ModuleList. createRMSModuleListRepo and createRMSOnDemandPlayableRepo
     * build the same kind of repository, but each call returns a separate instance.
     */
    fun createContainerRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<ModuleList> =
            GenericTypedRmsRepositoryImpl<ModuleList> (
                    { responseBody -> jsonParser.parse(responseBody, ModuleList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * The type argument is inferred from the declared return type, so the lambda's
     * DisplayableList::class must stay consistent with RmsRepository<DisplayableList>.
     */
    fun createDisplayableListRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<DisplayableList> =
            GenericTypedRmsRepositoryImpl(
                    { responseBody -> jsonParser.parse(responseBody, DisplayableList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * The jsonParser parameter shadows the factory's field, so this repository uses whichever
     * parser the caller passes, not the shared one.
     */
    fun createDownloadMetadataUpdateRepository(downloadMetadataUpdateDatabase: DownloadMetadataUpdateDatabase, jsonParser: JsonParser, mainHandler: Handler) =
            DownloadMetadataUpdateRepository(downloadMetadataUpdateDatabase, jsonParser, mainHandler)

    fun createDownloadLicenseRepository(downloadDirectory: NativeDrmDownloadDirectory): NativeDownloadPlaybackMetadataRepository {
        // path is read once, here, so the license store stays rooted at whatever directory it
        // named when the repository was built.
        val licenseProvider = LicenseProvider(DownloadDirectory(downloadDirectory.path))
        // Both providers are created new for each call and are not shared with any other
        // repository this factory builds.
        val downloadedLicenseProvider = DashManifestUriProvider()

        return NativeDownloadPlaybackMetadataRepository(
            licenseProvider,
            downloadedLicenseProvider
        )
    }

    /**
     * Because generics are erased, the cast only checks that parse produced a Map. Key and value
     * types are not verified until entries are used, which is why the unchecked warning is
     * suppressed.
     */
    fun createExperimentAttributesRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<Map<String, Any>?> =
            GenericTypedRmsRepositoryImpl(
                    { responseBody -> @Suppress("UNCHECKED_CAST") (jsonParser.parse(responseBody, Map::class) as Map<String, Any>) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Uses the shared FileReadWriter and versionCode like the remote config cache, but it gets no
     * timingLogger and logs nothing.
     */
    fun createExperimentDefinitionDiskCache(versionCode: String) = ExperimentDefinitionDiskCache(context, cacheDirectoryProvider, jsonParser, versionCode)

    /**
     * Takes no client argument and uses the factory's unauthenticatedNetworkClient. It is the only
     * RMS repository here that does not use a caller-supplied client.
     */
    fun createExperimentDefinitionRepo(internationalExperienceCache: InternationalExperienceCache): RmsRepository<RMSExperimentDefinition> =
            GenericTypedRmsRepositoryImpl(
                    { responseBody -> jsonParser.parse(responseBody, RMSExperimentDefinition::class) },
                    unauthenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Parses responses as AlriRelData. The other arguments match the segment repo.
     */
    fun createAlriRelDataRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<AlriRelData> =
            GenericTypedRmsRepositoryImpl<AlriRelData>(
                    { responseBody -> jsonParser.parse(responseBody, AlriRelData::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Fetching goes through the unauthenticated client, and storage goes into the factory-wide
     * imageCache shared by every image repository built here.
     */
    fun createImageRepository(): ImageRepository =
            ImageRepositoryImpl(
                    unauthenticatedNetworkClient,
                    imageCache
            )

    /**
     * Shares the FileReadWriter with the other disk caches. Like the experiment definition cache,
     * it is keyed by the caller's versionCode.
     */
    fun createInCarIndexPageDiskCache(versionCode: String) = InCarIndexPageDiskCache(context, cacheDirectoryProvider, jsonParser, versionCode)

    /**
     * Reads text from the application's bundled assets through an AssetTextReader wrapped around
     * context.assets.
     */
    fun createAssetRepository(): LicenseRepository = AssetLicenseRepository(AssetTextReader(context.assets))

    /**
     * A new DeviceLocationAdapter is created per call, while the InternationalExperienceCache
     * comes from the caller and may be shared.
     */
    fun createLocationRepository(internationalExperienceCache: InternationalExperienceCache) =
            RMSLocationRepository(
                    internationalExperienceCache,
                    DeviceLocationAdapter())

    /**
     * Parses responses as PendulumLivePlayData.
     */
    fun createPlaybackDataRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<PendulumLivePlayData> =
            GenericTypedRmsRepositoryImpl<PendulumLivePlayData>(
                    { responseBody -> jsonParser.parse(responseBody, PendulumLivePlayData::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * A thin wrapper: the caller owns the database instance, and the repository only receives it.
     */
    fun createPlaybackPositionRepository(playbackPositionDatabase: PlaybackPositionDatabase): PlaybackPositionRepository =
            PlaybackPositionRepositoryImpl(
                    playbackPositionDatabase
            )

    /**
     * The store holds two JSON-backed preferences. Each has its own PreferenceRepository, a
     * distinct key string and the class its stored JSON is parsed into: LastPlaybackRequestInfo
     * under PLAY_REQUEST and MediaContext under MEDIA_CONTEXT.
     */
    fun createPlaybackStore() = PersistentPlaybackStore(
        JsonPreference(PreferenceRepository(context), jsonParser, "PLAY_REQUEST", LastPlaybackRequestInfo::class),
        JsonPreference(PreferenceRepository(context), jsonParser, "MEDIA_CONTEXT", MediaContext::class)
    )

    /**
     * Gets both the context and its resources, taken from that same context at call time.
     */
    fun createPushNotificationResources() = StringResources(context, context.resources)

    /**
     * Parses responses as BroadcastList, unlike the summary repo, which uses BroadcastSummaryList.
     */
    fun createRMSBroadcastListRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<BroadcastList> =
            GenericTypedRmsRepositoryImpl<BroadcastList>(
                    { responseBody -> jsonParser.parse(responseBody, BroadcastList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Parses responses as InCarIndexItemList. The matching disk cache comes from
     * createInCarIndexPageDiskCache.
     */
    fun createRMSInCarIndexRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<InCarIndexItemList> =
            GenericTypedRmsRepositoryImpl(
                    { responseBody -> jsonParser.parse(responseBody, InCarIndexItemList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Parses responses as PlayableDefinition, with the type argument inferred from the return
     * type.
     */
    fun createRMSLivePlayableRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<PlayableDefinition> =
            GenericTypedRmsRepositoryImpl(
                    { responseBody -> jsonParser.parse(responseBody, PlayableDefinition::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Same parsing as createContainerRepo, yet each call returns a new repository with its own
     * instance.
     */
    fun createRMSModuleListRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<ModuleList> =
            GenericTypedRmsRepositoryImpl<ModuleList>(
                    { responseBody -> jsonParser.parse(responseBody, ModuleList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )

    /**
     * Also parses responses as ModuleList and returns RmsRepository<ModuleList>, so callers
     * receive module lists from this repository.
     */
    fun createRMSOnDemandPlayableRepo(authenticatedNetworkClient: NetworkClient, internationalExperienceCache: InternationalExperienceCache): RmsRepository<ModuleList> =
            GenericTypedRmsRepositoryImpl<ModuleList>(
                    { responseBody -> jsonParser.parse(responseBody, ModuleList::class) },
                    authenticatedNetworkClient,
                    errorMonitoringNotifier,
                    internationalExperienceCache
            )
}
