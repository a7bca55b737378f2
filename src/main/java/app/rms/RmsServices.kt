/*
 * Builds the full set of RMS service objects from injected providers and returns them bundled in
 * one RmsServices instance. ServiceFactory.create first makes one JsonSerialiser, one RmsClient
 * and one DisplayableDefinitionAdapter, which are shared by everything built afterwards. From
 * these it builds two base services, ModuleListService and DisplayableListService, each backed by
 * an RmsRepository typed to its payload. Most other services are thin wrappers that pair one of
 * those two base services with a path provider. The order of construction follows these
 * dependencies: parser, client and adapter first, then the base services, then the wrappers. The
 * displayable list service is held privately, so callers reach it only through the pagination,
 * broadcast and play queue services that wrap it.
 */
package app.rms

import com.squareup.moshi.Moshi
import com.quarator.sounds.rms.serialisation.PersonalisedActivitiesPayload
import com.quarator.sounds.rms.serialisation.PlaybackDataPayload
import com.quarator.sounds.rms.serialisation.jwt.JWTTokenDefinition
import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition
import com.quarator.sounds.rms.serialisation.response.ModuleListDefinition
import app.displayable.BroadcastSummaryDefinitionAdapter
import app.displayable.BroadcastSummaryUrnAdapter
import app.displayable.ContainerDefinitionAdapter
import app.displayable.ContainerUrnAdapter
import app.displayable.DisplayItemDefinitionAdapter
import app.displayable.DisplayableDefinitionAdapter
import app.displayable.PlayableMapper
import app.displayable.SegmentMapper
import app.displayable.UnrecognisedMapper
import app.displayable.UrnMapper
import app.theme3.RmsErrorHandler
import app.theme3.TimingListener
import app.sounds.mapper.DisplayableListMapper
import app.sounds.mapper.ModuleListMapper
import modulemapping.InlineDisplayModuleMapper
import modulemapping.InlineFallbackModuleMapper
import modulemapping.InlineHeaderModuleMapper
import modulemapping.InlineModuleMapper
import modulemapping.UnrecognisedInlineModuleMapper
import app.network3.HeadersProvider
import app.network3.HttpClient
import app.network3.LocationStore
import app.network3.SuspendingFetcher
import app.network3.SuspendingLoader
import app.network3.SuspendingStringProvider
import app.network3.SuspendingUrlProvider
import app.network3.SuspendingServiceStatusProvider
import app.network3.RmsClient
import app.network3.SuspendingStatusProvider
import app.network3.RmsHeaderManager
import app.network3.JwtTokenPathProvider
import app.network3.PidLocationResolver
import app.network3.DeviceLocationProvider
import app.network3.LocationVariantProvider
import app.playback.mapper.PlaybackPayloadMapper
import app.serialisation.moshi.ContainerActivityAdapterFactory
import app.serialisation.moshi.DisplayableAdapterFactory
import app.serialisation.moshi.DisplayableListDefinitionAdapter
import app.serialisation.moshi.InlineModuleAdapterFactory
import app.serialisation.moshi.JsonSerialiser
import app.serialisation.moshi.PlayableActivityAdapterFactory

/**
 * Holds the RMS services that the application uses to get data
 * for display in the interface. Built by [ServiceFactory].
 */
class RmsServices(
        val rmsModulesService : ModuleListService,
        private val rmsDisplayableListService : DisplayableListService,
        val rmsActivitiesService : PlayableActivitiesService,
        val rmsPaginationService : DisplayableListPaginator,
        val rmsSearchService : ModuleSearcher,
        val rmsContainerModulesService : ContainerModulesFetcher,
        val rmsBroadcastService : DisplayableListFetcher,
        val rmsPlayQueueService: PlayQueueTracklistService,
        val rmsPlaybackDataService: PlaybackReporter,
        val rmsEpisodeDetailService: ModulesTracklistService,
        val rmsAllStationsService : ModulesFetcher,
        val rmsJWTTokenService : JwtTokenService
) {

    /**
     * Stateless singleton: every call to create builds a new object graph. The only instances
     * shared across calls are the Kotlin objects referenced by name, such as UrnMapper and
     * ContainerUrnAdapter.
     */
    object ServiceFactory {
        /**
         * Takes every provider and listener as a parameter and holds none of them itself, so the
         * result depends only on its arguments. The returned services share one parser and one
         * network client, and share modulesService and displayableListService wherever they wrap
         * them.
         */
        fun create(
                networkClient: HttpClient,
                apiKeyProvider : SuspendingStringProvider,
                rootUrlProvider : SuspendingUrlProvider,
                activitiesPathProvider: SuspendingFetcher,
                allStationsPathProvider : SuspendingLoader,
                searchPathProvider: LocationVariantProvider,
                libraryPathProvider: SuspendingStatusProvider,
                broadcastPathProvider: SuspendingServiceStatusProvider,
                playQueuePathProvider: PidLocationResolver,
                playsPathProvider: DeviceLocationProvider,
                jwtTokenPathProvider: JwtTokenPathProvider,
                locationVariantProvider: LocationStore,
                experimentVariantsProvider: HeadersProvider,
                errorReporter: RmsErrorHandler,
                timingListener : TimingListener
                    ) : RmsServices {

            // One parser instance is passed to every repository, so the Moshi adapter factories
            // registered in createJsonParser apply to every payload type parsed here.
            val jsonParser = createJsonParser()

            // One RmsClient is shared by every repository, so all of them use the same root URL
            // provider and the same header manager built from the API key, location and experiment
            // providers.
            val rmsClient = createNetworkClient(
                    networkClient,
                    apiKeyProvider,
                    rootUrlProvider,
                    locationVariantProvider,
                    experimentVariantsProvider
            )

            // These are singleton objects, stored in locals so the same mappers go both into the
            // displayable adapter and into the activities service.
            val playableUrnMapper  = UrnMapper
            val containerUrnMapper = ContainerUrnAdapter
            val broadcastSummaryUrnMapper = BroadcastSummaryUrnAdapter
            val playbackDataAdapter = PlaybackPayloadMapper

            // Built once and shared by the modules and displayable list services, so both map
            // displayable definitions with the same set of sub-adapters and the same timing
            // listener.
            val displayableDefinitionAdapter = createDisplayableDefinitionAdapter(
                    playableUrnMapper,
                    containerUrnMapper,
                    broadcastSummaryUrnMapper,
                    timingListener
            )

            // Both base services must exist before the wrappers below, because those wrappers take
            // them as constructor arguments.
            val modulesService = createModulesService(jsonParser, rmsClient, errorReporter, displayableDefinitionAdapter)
            val displayableListService = createDisplayableListService(jsonParser, rmsClient, errorReporter, displayableDefinitionAdapter)

            // The container modules, search, episode detail and all stations services reuse
            // modulesService. The broadcast and play queue services reuse displayableListService.
            val containerModulesService = createContainerModulesService(modulesService, libraryPathProvider)
            val broadcastService = DisplayableListFetcher(displayableListService, broadcastPathProvider)
            val playQueueService = PlayQueueTracklistService(displayableListService, playQueuePathProvider)

            val episodeDetailService = createEpisodeDetailService(modulesService)
            val allStationsService = createAllStationsService(modulesService, allStationsPathProvider)
            // Gets its own repository typed to JWTTokenDefinition and depends on no other service.
            val jwtTokenService = createJwtTokenService(jsonParser, rmsClient, errorReporter, jwtTokenPathProvider)

            // The activities, pagination, search and playback data services are built inline here
            // because no other service takes them as an argument.
            return RmsServices(
                    rmsModulesService = modulesService,
                    rmsDisplayableListService = displayableListService,
                    rmsActivitiesService = createActivitiesService(
                            jsonParser,
                            rmsClient,
                            errorReporter,
                            activitiesPathProvider,
                            playableUrnMapper,
                            containerUrnMapper
                    ),
                    rmsPaginationService = createPaginationService(displayableListService),
                    rmsSearchService = createSearchService(modulesService, searchPathProvider),
                    rmsContainerModulesService = containerModulesService,
                    rmsBroadcastService = broadcastService,
                    rmsPlayQueueService = playQueueService,
                    rmsPlaybackDataService = createPlaybackDataService(jsonParser, rmsClient, errorReporter, playsPathProvider, playbackDataAdapter),
                    rmsEpisodeDetailService = episodeDetailService,
                    rmsAllStationsService = allStationsService,
                    rmsJWTTokenService = jwtTokenService
            )
        }

        /**
         * Pairs the shared modules service with the path provider for the all-stations request.
         */
        private fun createAllStationsService(
                modulesService: ModuleListService,
                rmsAllStationsPathProvider: SuspendingLoader): ModulesFetcher {
            return ModulesFetcher(modulesService, rmsAllStationsPathProvider)
        }

        /**
         * Assembles the per-kind adapters into one DisplayableDefinitionAdapter. Only
         * PlayableMapper receives the timing listener. The container URN adapter is passed to
         * three of the sub-adapters, so they all share one URN mapping.
         */
        private fun createDisplayableDefinitionAdapter(
                playableUrnAdapter: UrnMapper,
                containerUrnAdapter: ContainerUrnAdapter,
                broadcastSummaryUrnAdapter: BroadcastSummaryUrnAdapter,
                rmsPlaybackPositionListener: TimingListener
        ): DisplayableDefinitionAdapter {
            return DisplayableDefinitionAdapter(
                    displayItemDefinitionAdapter = DisplayItemDefinitionAdapter,
                    playableDefinitionAdapter = PlayableMapper(
                            playableUrnAdapter,
                            containerUrnAdapter,
                            rmsPlaybackPositionListener
                    ),
                    containerDefinitionAdapter = ContainerDefinitionAdapter(
                            containerUrnAdapter
                    ),
                    broadcastSummaryDefinitionAdapter = BroadcastSummaryDefinitionAdapter(
                            broadcastSummaryUrnAdapter,
                            containerUrnAdapter
                    ),
                    segmentDefinitionAdapter = SegmentMapper,
                    unrecognisedDisplayableDefinitionAdapter = UnrecognisedMapper
            )
        }

        /**
         * Wraps the modules service with no path provider of its own.
         */
        private fun createEpisodeDetailService(modulesService: ModuleListService): ModulesTracklistService =
                ModulesTracklistService(modulesService)

        /**
         * The repository is typed to PersonalisedActivitiesPayload, and the two URN mappers passed
         * in are the same singletons used by the displayable adapter.
         */
        private fun createActivitiesService(
                jsonParser: JsonSerialiser,
                networkClient: RmsClient,
                rmsEventReporter: RmsErrorHandler,
                rmsActivitiesPathProvider: SuspendingFetcher,
                playableUrnAdapter: UrnMapper,
                containerUrnAdapter: ContainerUrnAdapter): PlayableActivitiesService {
            return PlayableActivitiesService(
                    RmsRepository.Factory.create<PersonalisedActivitiesPayload>(
                            networkClient,
                            rmsEventReporter,
                            jsonParser
                    ),
                    rmsActivitiesPathProvider,
                    playableUrnAdapter,
                    containerUrnAdapter
            )
        }

        /**
         * Refers to the ContainerUrnAdapter object directly rather than taking it as a parameter.
         * Because it is a singleton, it is the same instance create passes elsewhere.
         */
        private fun createContainerModulesService(
                rmsModulesService: ModuleListService,
                rmsContainerPathProvider: SuspendingStatusProvider
        ): ContainerModulesFetcher {
            return ContainerModulesFetcher(rmsModulesService, ContainerUrnAdapter, rmsContainerPathProvider)
        }

        /**
         * The mapper wraps the shared displayable adapter, so the displayable lists returned by
         * this service map items in the same way the modules service does.
         */
        private fun createDisplayableListService(
                jsonParser: JsonSerialiser,
                networkClient: RmsClient,
                rmsEventReporter: RmsErrorHandler,
                displayableDefinitionAdapter: DisplayableDefinitionAdapter
        ): DisplayableListService {
            val displayableListMapper = DisplayableListMapper(displayableDefinitionAdapter)
            return DisplayableListService(
                    RmsRepository.Factory.create<DisplayableListDefinition>(
                            networkClient,
                            rmsEventReporter,
                            jsonParser
                    ),
                    displayableListMapper
            )

        }

        /**
         * The path provider comes before the repository in the JwtTokenService constructor, unlike
         * the other services here, which take the repository first.
         */
        private fun createJwtTokenService(
                jsonParser: JsonSerialiser,
                networkClient: RmsClient,
                rmsEventReporter: RmsErrorHandler,
                rmsJWTPathProvider: JwtTokenPathProvider): JwtTokenService {
            return JwtTokenService(
                    rmsJWTPathProvider,
                    RmsRepository.Factory.create<JWTTokenDefinition>(
                            networkClient,
                            rmsEventReporter,
                            jsonParser
                    )
            )
        }

        /**
         * Passes a fresh Moshi.Builder together with the five adapter factories. The factories are
         * singleton objects, so each parser built here registers the same instances.
         */
        private fun createJsonParser() = JsonSerialiser(
                Moshi.Builder(),
                DisplayableListDefinitionAdapter.DisplayableListAdapterFactory,
                InlineModuleAdapterFactory,
                DisplayableAdapterFactory,
                PlayableActivityAdapterFactory,
                ContainerActivityAdapterFactory
        )

        /**
         * Wraps the shared displayable list service with no path provider, so pagination requests
         * go through the same repository and mapper as broadcast and play queue requests.
         */
        private fun createPaginationService(displayableListService: DisplayableListService): DisplayableListPaginator {
            return DisplayableListPaginator(displayableListService)
        }

        /**
         * Builds the module mapping chain: an inline module mapper made of four per-type mappers,
         * then a module list mapper, then the service with its repository typed to
         * ModuleListDefinition.
         */
        private fun createModulesService(
                jsonParser : JsonSerialiser,
                networkClient: RmsClient,
                rmsEventReporter: RmsErrorHandler,
                displayableDefinitionAdapter: DisplayableDefinitionAdapter
        ): ModuleListService {
            // All four inline sub-mappers are singleton objects, so this mapper holds no per-call
            // state of its own.
            val inlineModuleMapper = InlineModuleMapper(
                    inlineHeaderModuleDefinitionAdapter = InlineHeaderModuleMapper,
                    inlineDisplayModuleDefinitionAdapter = InlineDisplayModuleMapper,
                    inlineFallbackModuleDefinitionAdapter = InlineFallbackModuleMapper,
                    unrecognisedInlineModuleDefinitionAdapter = UnrecognisedInlineModuleMapper
            )

            // Combines the inline module mapper with the shared displayable adapter, so items
            // inside modules map the same way as items in displayable lists.
            val moduleListMapper = ModuleListMapper(
                    inlineModuleMapper,
                    displayableDefinitionAdapter
            )
            return ModuleListService(
                    RmsRepository.Factory.create<ModuleListDefinition>(
                            networkClient,
                            rmsEventReporter,
                            jsonParser
                    ),
                    moduleListMapper
            )
        }

        /**
         * Wraps the low-level HttpClient with the root URL provider and a header manager.
         */
        private fun createNetworkClient(
                networkClient: HttpClient,
                rmsApiKeyProvider: SuspendingStringProvider,
                rmsBaseUrlProvider: SuspendingUrlProvider,
                locationVariantRepository: LocationStore,
                experimentsProvider: HeadersProvider
        ): RmsClient {
            // The header manager is built here from the API key, location and experiment
            // providers. Every repository sharing this client therefore uses the same header
            // providers.
            return RmsClient(
                    networkClient,
                    rmsBaseUrlProvider,
                    RmsHeaderManager(
                            rmsApiKeyProvider,
                            locationVariantRepository,
                            experimentsProvider
                    )
            )
        }

        /**
         * The repository is typed to PlaybackDataPayload. The PlaybackPayloadMapper singleton is
         * passed alongside it together with the plays path provider.
         */
        private fun createPlaybackDataService(
                jsonParser: JsonSerialiser,
                networkClient: RmsClient,
                rmsEventReporter: RmsErrorHandler,
                rmsPlaybackDataPathProvider: DeviceLocationProvider,
                playbackDataAdapter: PlaybackPayloadMapper
        ): PlaybackReporter {
            // Argument order is repository, path provider, mapper.
            return PlaybackReporter(
                    RmsRepository.Factory.create<PlaybackDataPayload>(
                            networkClient,
                            rmsEventReporter,
                            jsonParser
                    ),
                    rmsPlaybackDataPathProvider,
                    playbackDataAdapter
            )

        }

        /**
         * Passes the path provider as a named argument. The shared modules service is passed by
         * position.
         */
        private fun createSearchService(
                modulesService: ModuleListService,
                searchPathProvider: LocationVariantProvider
        ) = ModuleSearcher(
                modulesService,
                searchPathProvider = searchPathProvider
        )
    }
}
