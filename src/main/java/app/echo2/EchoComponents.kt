/*
 * Builds the analytics objects used for stats reporting: an Echo client, a stats reporter that
 * sends through it, and a playback-statistics factory. create first wraps the configuration in a
 * UserTokenLookup (EchoClientConfig) and hands it to EchoInitializer.createEcho, which may yield
 * null. The same client instance is then shared by the AnalyticsForwarder, by every
 * EchoMediaWrapper the playback factory makes, and by the returned holder. EchoClientConfig fills
 * its config map once, at construction; each lookupTokens call then builds a fresh tracker from
 * that map.
 */
package app.echo2

import analytics.EchoAnalyticsTracker
import analytics.Identity
import android.app.Application
import app.analytics.AnalyticsForwarder
import app.auth.http.UserTokenLookup
import app.config2.EchoConfig
import app.echo.EchoActionQueue
import app.echo.EchoEventScheduler
import app.echo.bridge.EchoInitializer
import app.echo.EchoEventObserverService
import app.model.DispatchError
import app.model.EchoDestinations
import app.tallara.StatsConfig
import app.stats2.Initialisable
import com.quarator.sounds.echowrapper.labelmappings.AppValueProvider
import com.quarator.sounds.echowrapper.labelmappings.EchoCoreLabelMapper
import com.quarator.sounds.echowrapper.labelmappings.EchoJourneyLabelMapper
import media.statistics.PlaybackStatisticsFactory
import mediatracking.EchoMediaWrapper
import tracking.AnalyticsTracker

/**
 * Holder for the three wired objects; authenticatedEchoClient is nullable because createEcho can
 * return null.
 */
class EchoComponents(
    val echoStatsTracker: EchoStatsReporter,
    val soundsEchoAvStatisticsProviderFactory: PlaybackStatisticsFactory,
    val authenticatedEchoClient: AnalyticsTracker?
) {

    object EchoComponentsFactory {
        fun create(
            echoConfig: EchoConfig,
            statsConfig: StatsConfig,
            shareStatsPreferenceService: Initialisable,
            echoEventObserverService: EchoEventObserverService?,
            application: Application
        ): EchoComponents {
            val echoClientConfig: UserTokenLookup = createEchoConfig(
                echoConfig,
                application
            )
            // The nullable result is passed on unchanged, so the forwarder and media wrappers
            // receive null whenever no client was created.
            val authenticatedEchoClient: AnalyticsTracker? = EchoInitializer.createEcho(
                echoClientConfig
            )
            val analyticsForwarder = AnalyticsForwarder(authenticatedEchoClient)
            // One AppValueProvider is shared by both label mappers, so journey and core labels use
            // the same platform type.
            val echoAppValueProvider = AppValueProvider(echoConfig.appType.toPlatformType())
            val echoJourneyLabelMapper = EchoJourneyLabelMapper(echoAppValueProvider)
            val echoCoreLabelMapper = EchoCoreLabelMapper(echoAppValueProvider)
            // Each create call builds its own queue and scheduler, so separate component sets
            // never share queued actions.
            val eventScheduler = EchoEventScheduler(EchoActionQueue())
            val soundsEchoStatsTracker: EchoStatsReporter = EchoStatsReporter(
                analyticsForwarder,
                echoJourneyLabelMapper,
                echoCoreLabelMapper,
                shareStatsPreferenceService,
                statsConfig,
                eventScheduler,
                echoEventObserverService
            )
            // The lambda runs once for each media item and captures the shared client, so every
            // wrapper reports through the same tracker.
            val provider = PlaybackStatisticsFactory(
                { media -> EchoMediaWrapper(authenticatedEchoClient, media) }
            )
            return EchoComponents(
                echoStatsTracker = soundsEchoStatsTracker,
                soundsEchoAvStatisticsProviderFactory = provider,
                authenticatedEchoClient = authenticatedEchoClient
            )
        }

        /**
         * Settings are copied into config once, in init. echoAppName and appType are read again on
         * every lookupTokens call.
         */
        private class EchoClientConfig(
            echoConfig: EchoConfig,
            application: Application
        ) : UserTokenLookup {

            private val siteName: String

            private val pageName: String

            private val application: Application

            private val echoConfig: EchoConfig

            private val config: HashMap<String, String>

            init {
                this.application = application
                this.echoConfig = echoConfig
                siteName = echoConfig.virtualSite
                pageName = "sounds.appstart.page"
                // Starts from the library's default map; each put below replaces a default value.
                // Flags are written as the strings "true" or "false".
                config = EchoAnalyticsTracker.getDefaultConfig()
                val environment = echoConfig.echoDefaultEnvironment
                val echoCsUrl = echoConfig.echoCsUrl
                config["auto-start"] = "false"
                config["idv5.enabled"] = "true"
                config["use_ess"] = "true"
                config["ati.enabled"] = echoConfig.atiEnabled.toString()
                config["comscore.enabled"] = echoConfig.comscoreEnabled.toString()
                config["appsflyer.enabled"] = echoConfig.campaignTrackingEnabled.toString()
                // This key is written only when the feature is off; when it is on, the default
                // value stays.
                if (!echoConfig.ukomEnabled) {
                    config["ukom.enabled"] = "false"
                }
                // The app id is added only when campaign tracking is on, matching the
                // appsflyer.enabled flag above.
                if (echoConfig.campaignTrackingEnabled) {
                    config["appsflyer.app_id"] = echoConfig.appsflyerAppId
                }
                config["bag.enabled"] = echoConfig.bagReportingEnabled.toString()
                // LIVE requires both that the test service is off and that the release destination
                // is live. For example, useTestService=false with releaseDestinationIsLive=false
                // still gives TEST.
                val destination: EchoDestinations =
                    if (echoConfig.useTestService || !echoConfig.releaseDestinationIsLive) {
                        EchoDestinations.TEST
                    } else {
                        EchoDestinations.LIVE
                    }
                config["destination"] = destination.toString()
                // An empty environment leaves the default comscore.site untouched.
                if (environment.isNotEmpty()) {
                    config["comscore.site"] = environment.toString()
                }
                // The test URL is set only together with test.enabled; in this case the
                // destination above is always TEST.
                if (echoConfig.useTestService) {
                    config["test.enabled"] = "true"
                    config["test.url"] = echoCsUrl
                }
            }

            /**
             * Creates a new tracker for each Identity from the shared config, then sets the site
             * label and page name on it before returning it.
             */
            override fun lookupTokens(user: Identity): AnalyticsTracker {
                val echoTracker = EchoAnalyticsTracker(
                    echoConfig.echoAppName,
                    echoConfig.appType.toPlatformType(),
                    pageName,
                    application.applicationContext,
                    config,
                    user,
                    application
                )
                echoTracker.setLabel(DispatchError.BBC_SITE, siteName)
                echoTracker.setPageName(pageName)
                return echoTracker
            }
        }

        private fun createEchoConfig(
            echoConfig: EchoConfig,
            application: Application
        ): UserTokenLookup {
            return EchoClientConfig(echoConfig, application)
        }
    }
}
