/*
 * Assembles the service bundle by wrapping the application's network, config, location,
 * experiment, monitoring and position objects in the adapters this package defines. Every path,
 * key and root-URL provider reads from the same remote config service. Calls go through
 * NetworkRequester, failures are reported through RequestErrorReporter, and playback timing goes
 * through PositionUpdaterAdapter. Each call builds a new set of adapters.
 */
package app.rms.data

import app.location.DeviceLocationAdapter
import app.location.InternationalExperienceCache
import app.monitoring2.MonitoringService
import app.network.HttpClient
import app.position.PlaybackPositionReporter
import app.rms.RmsServices
import experiment.RmsExperimentStore
import com.quarator.sounds.config.remote.RemoteConfigService

object RmsServiceFactory {
    fun createRmsService(
        authenticatedNetworkClient: HttpClient,
        remoteConfigService: RemoteConfigService,
        rmsInternationalExperienceCache: InternationalExperienceCache,
        deviceLocationAdapter: DeviceLocationAdapter,
        experimentService: RmsExperimentStore,
        monitoringService: MonitoringService,
        rmsPositionUpdater: PlaybackPositionReporter,
    ): RmsServices {
        // Built once and passed both to the factory and to the error reporter, so both use the
        // same provider instance.
        val rootUrlProvider = RemoteRootUrlProvider(remoteConfigService)
        // All arguments are named, so the order here does not have to match the parameter order of
        // create.
        return RmsServices.ServiceFactory.create(
            networkClient = NetworkRequester(
                authenticatedNetworkClient
            ),
            apiKeyProvider = RemoteApiKeyProvider(remoteConfigService),
            rootUrlProvider = rootUrlProvider,
            activitiesPathProvider = RemoteActivitiesPathProvider(remoteConfigService),
            allStationsPathProvider = RemoteAllStationsPathProvider(remoteConfigService),
            searchPathProvider = SearchPathProvider(remoteConfigService),
            libraryPathProvider = RemoteContainerPathProvider(remoteConfigService),
            broadcastPathProvider = RemoteBroadcastPathProvider(remoteConfigService),
            playQueuePathProvider = PlayQueuePathProvider(remoteConfigService),
            playsPathProvider = PlaysPathProvider(remoteConfigService),
            jwtTokenPathProvider = RemoteJwtTokenTemplatePathProvider(remoteConfigService),
            locationVariantProvider = LocationVariantStore(
                rmsInternationalExperienceCache, deviceLocationAdapter
            ),
            experimentVariantsProvider = ExperimentVariantsProvider(experimentService),
            errorReporter = RequestErrorReporter(monitoringService, rootUrlProvider),
            timingListener = PositionUpdaterAdapter(rmsPositionUpdater),
        )
    }
}
