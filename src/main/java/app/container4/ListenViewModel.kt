/*
 * Backs the listen screen: it hands out a module list controller taken once from the presenter
 * provider, builds the home banner from remote config, reports connectivity, and turns scroll,
 * page-view and click events into StatsContext objects for the stats dispatcher. The banner is
 * rebuilt from the current remote config on each getBanner call, so nothing about it is cached.
 * Experiment scopes are passed straight to the scope registry.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.download.ConnectivityChecker
import app.playqueue7.StatsDispatcher
import app.viewmodel.PresenterProvider
import banner.BannerButton
import banner.BannerWithMessage
import banner.HomeBanner
import banner.LinkBannerButton
import banner.NoBanner
import banner.NoBannerButton
import com.quarator.sounds.config.remote.RemoteHomePageBannerConfig
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext
import experiment.ScopeRegistry
import com.quarator.sounds.config.remote.RemoteConfigService

class ListenViewModel(
    listenModuleListViewModelFactory: PresenterProvider,
    private val downloadAvailabilityService: ConnectivityChecker,
    private val experimentScopeService: ScopeRegistry,
    private val statsBroadcastService: StatsDispatcher,
    private val remoteConfigService: RemoteConfigService,
    private val deviceInformationService: DeviceInfo
) : ViewModel() {
    /**
     * Read once at construction, so getModuleList returns this same controller on every call.
     */
    private val moduleList: ModuleListController = listenModuleListViewModelFactory.presenter

    /**
     * Yields NoBannerButton when buttonEnabled is false; otherwise it builds a link button whose
     * URL is the alternate one only if that URL is set and the device check returns true. For
     * example, an alternate URL that is set with a device check that returns false gives
     * bannerConfig.url.
     */
    private fun createButton(bannerConfig: RemoteHomePageBannerConfig): BannerButton =
        if (bannerConfig.buttonEnabled) {
            // A null alternate URL skips the device check entirely.
            val url = if (bannerConfig.alternateUrlForAmazonDevices == null) {
                bannerConfig.url
            } else {
                if (deviceInformationService.isAmazonDevice()) {
                    bannerConfig.alternateUrlForAmazonDevices
                } else {
                    bannerConfig.url
                }
            }
            LinkBannerButton(bannerConfig.buttonTitle, url)
        } else {
            NoBannerButton
        }

    /**
     * A disabled banner gives NoBanner without looking at any button settings.
     */
    fun getBanner(): HomeBanner {
        val homePageBannerConfig = remoteConfigService.getRemoteConfig().homePageBannerConfig

        return if (homePageBannerConfig.bannerEnabled) {
            val button = createButton(homePageBannerConfig)
            BannerWithMessage(homePageBannerConfig.message, button)
        } else {
            NoBanner
        }
    }

    fun getModuleList(): ModuleListController = moduleList

    fun isDownloadAvailable() = downloadAvailabilityService.isConnected()

    fun logModuleScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        // Scrolls are always attributed to the LISTEN page type; a null moduleIndex or
        // journeyOrigin passes through unchanged.
        val currentState = JourneyCurrentState(page = Page(type = PageType.LISTEN), moduleId = moduleId, moduleIndex = moduleIndex)
        val statsContext = StatsContext(journeyCurrentState = currentState, journeyOrigin = journeyOrigin)
        statsBroadcastService.onScroll(Scroll.MODULE, statsContext)
    }

    /**
     * Only the current page is set; origin, programme and container context keep StatsContext's
     * defaults.
     */
    fun logPageView(page: Page) = statsBroadcastService.onStatsContextChanged(StatsContext(journeyCurrentState = JourneyCurrentState(page = page)))

    fun applyExperimentScope(experimentScope: ExperimentScope) {
        experimentScopeService.addScope(experimentScope)
    }

    fun logClick(click: Click, journeyOrigin: JourneyOrigin?, journeyCurrentState: JourneyCurrentState, programmeContext: ProgrammeContext?, containerContext: ContainerContext?) {
        val statsContext = StatsContext(journeyCurrentState = journeyCurrentState, journeyOrigin = journeyOrigin, programmeContext = programmeContext, containerContext = containerContext)
        statsBroadcastService.onClick(click = click, statsContext = statsContext)
    }
}
