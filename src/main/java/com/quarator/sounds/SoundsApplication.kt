/*
 * Builds the app's dependency graph by hand when the process starts. The steps run in order:
 * analytics setup, local config, a user agent, an HTTP client bound to a main-looper handler, a
 * JSON codec, and a service module that yields device info, resources and push configuration.
 * These feed pre-boot repository and service containers, which go into AppGraph and then
 * AppBootstrapper. startServices reads the same containers to create the notification channel and
 * start push. bootstrapper is lateinit, so whenBootstrapped and the lifecycle callbacks work only
 * after initDependencies has assigned it.
 */
package com.quarator.sounds

import android.app.Application
import android.os.Build
import android.os.Handler

import androidx.core.app.NotificationManagerCompat

import app.analytics.noop.NoOpAnalytics
import app.analytics3.AnalyticsSetup
import app.bootstrap.AppBootstrapper
import app.bootstrap.AppDependencies
import app.bootstrap.AppServiceModule
import app.bootstrap.ExceptionMonitor
import app.bootstrap.PushChannelRepositories
import app.container.AppGraph
import app.debugmenu.ElapsedTimeLogger
import app.featureflags.LocalFeatureFlagService
import app.identity.AccountLinkingLifecycleCallbacks
import app.identity.CurrentActivityTracker
import app.json.MoshiJsonCodec
import app.localconfig.LocalConfigLoader
import app.network.HttpRequestSender
import app.network.InMemoryNetworkLogger
import app.network.MainThreadHttpClient
import app.network.UrlBuilder
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.ShareStatsPreferences
import app.services.AppServices
import useragent.UserAgentBuilder
import result.LegacyResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

class SoundsApplication : Application() {
    /**
     * Inside initDependencies a local `logger` (the network logger) shadows this field, which is
     * why the field is passed as `this.logger`.
     */
    val logger: ElapsedTimeLogger = ElapsedTimeLogger("TimingLogger")
    private val mainScope = MainScope()
    private val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Both pre-boot containers are assigned in initDependencies before startServices reads them;
     * an earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var preBootServiceContainer: AppServices
    private lateinit var preBootRepositoryContainer: PushChannelRepositories
    /**
     * The same tracker instance is registered for lifecycle callbacks and handed to the
     * bootstrapper, so the bootstrapper sees the activities it records.
     */
    private var activityLifecycleListener = CurrentActivityTracker()

    lateinit var bootstrapper: AppBootstrapper

    /**
     * onSuccess runs only for a LegacySuccess result and receives its payload; any other result is
     * dropped without notice.
     */
    fun whenBootstrapped(onSuccess: (AppDependencies) -> Unit) {
        bootstrapper.addCallback { result ->
            if (result is LegacyResult.LegacySuccess) onSuccess.invoke(result.payload)
        }
    }
    var currentContent: AppDependencies? = null

    override fun onCreate() {
        super.onCreate()
        NoOpAnalytics.noOp()
        logger.log("Application onCreate start")

        // Must come before the next line, which reads bootstrapper.
        initDependencies()
        registerActivityLifecycleCallbacks(AccountLinkingLifecycleCallbacks(bootstrapper))

        registerActivityLifecycleCallbacks(activityLifecycleListener)

        logger.log("Application onCreate end")
    }

    private fun initDependencies() {
        val analytics = AnalyticsSetup(
            resources,
            this
        )
        analytics.disableAnalyticsIfConfigured()
        val loader = LocalConfigLoader(resources, "2.20.2")
        val config = loader.buildLocalConfig()
        val userAgent = UserAgentBuilder(config.userAgent, config.appVersionCode)
            .withDeviceInfo(config.userAgentDeviceInfo)
        // One main-looper handler is shared by the HTTP client, AppGraph and the bootstrapper.
        val handler = Handler(mainLooper)

        val httpClient = MainThreadHttpClient(this, handler, userAgent!!)
        val logger = InMemoryNetworkLogger()

        // The builder is used once here to create a sender for the module and is also passed whole
        // to AppGraph.
        val httpRequestSenderBuilder = HttpRequestSender.Builder(UrlBuilder, logger, null)
        val json = MoshiJsonCodec()

        val exceptionMonitor = ExceptionMonitor()
        val moduleBuilder = AppServiceModule(
            this.logger,
            applicationContext,
            json,
            httpRequestSenderBuilder.create(httpClient),
            exceptionMonitor
        )
        val deviceInfoRepository = moduleBuilder.createDeviceInfo()
        val resourceHelper = moduleBuilder.createResourceHelper()
        val sharePreferences = ShareStatsPreferences(deviceInfoRepository)
        // Keys and the production flag come from local config; the last argument is whether the
        // share-stats preferences report ready.
        val airshipRepository = moduleBuilder.createAirshipConfig(
            config.airshipAppKey,
            config.airshipAppSecret,
            config.airshipInProduction,
            resourceHelper.channelName,
            sharePreferences.isReady()
        )
        preBootRepositoryContainer = PushChannelRepositories(
            airshipRepository,
            deviceInfoRepository,
            resourceHelper
        )
        val featureFlagService = LocalFeatureFlagService(false, preBootRepositoryContainer.preferenceRepository)
        val pushBranchPreferences = RecommendationsPushPreferences(deviceInfoRepository)
        preBootServiceContainer = AppServices(featureFlagService, sharePreferences, pushBranchPreferences, null, null, logger)

        val container = AppGraph(
            mainScope,
            ioScope, this.logger, preBootRepositoryContainer, preBootServiceContainer,
            httpRequestSenderBuilder, moduleBuilder, handler
        )

        bootstrapper = AppBootstrapper(
            container,
            this, httpClient, json,
            config, exceptionMonitor, activityLifecycleListener, handler
        )
        startServices()
        onInitFinished()
    }

    private fun onInitFinished() {
    }

    private fun startServices() {
        // Notification channels exist only from API 26 (O), so older devices skip createChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            preBootRepositoryContainer.pushNotificationsChannelRepository.createChannel()
        }

        val androidNotificationsEnabled = NotificationManagerCompat.from(
            applicationContext
        ).areNotificationsEnabled()
        // Push is enabled only when both the stored recommendations preference and system
        // notifications are on; for example, preference true but notifications blocked gives
        // false.
        val preferenceToUploadContributions =
            preBootServiceContainer.pushNotificationsPreferencePersistenceService.isRecommendationsPush
        val airshipManager = preBootRepositoryContainer.airShipRepository
        // start is called before setPushEnabled so the flag is applied to a started manager.
        airshipManager.start()
        airshipManager.setPushEnabled(preferenceToUploadContributions && androidNotificationsEnabled)
    }
}
