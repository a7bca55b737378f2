/*
 * Sets up the home screen banner and builds a ModulesPresenter for the module list. The banner is
 * read once in init: a message banner shows its text plus either a link button or no button, and
 * no banner hides both. Loading, refresh, stop and retry go to the modules presenter or the view.
 * Clicks and module scrolls go to the view model's log methods.
 */
package app.containerpage

import app.container4.ListenViewModel
import app.home.modules.ModuleListView
import app.message.core.MessageMarshal
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import banner.BannerWithMessage
import banner.HomeBannerView
import banner.LinkBannerButton
import banner.NoBanner
import banner.NoBannerButton
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext

class HomeBannerPresenter(private val viewModel: ListenViewModel,
                          messageMarshal: MessageMarshal,
                          private val view: ModuleListView,
                          private val homePageBannerView: HomeBannerView) {

    private val modulesPresenter: ModulesPresenter

    init {
        if (viewModel.isDownloadAvailable()) {
            view.onPause()
        }

        // ModulesPresenter also registers a recycled listener on this view that sends the same
        // message.
        view.setOnRecycledListener { messageMarshal.handleMessage(ShowDownloadsAsAccessedFromOfflinePage(false)) }

        updateBanner()

        modulesPresenter = ModulesPresenter(viewModel.getModuleList(), messageMarshal, view)
        // start() dereferences modulesPresenter, so it must be called after that field is assigned
        // on the previous line.
        start()
    }

    private fun updateBanner() {
        when (val banner = viewModel.getBanner()) {
            is BannerWithMessage -> {
                homePageBannerView.showMessage(banner.message)
                // A message banner picks its button by type: a link shows its title and url, and
                // no button hides it.
                when (val buttonData = banner.button) {
                    is LinkBannerButton -> homePageBannerView.showLinkButton(buttonData.title, buttonData.url)
                    is NoBannerButton -> homePageBannerView.hideButton()
                }
            }
            is NoBanner -> {
                homePageBannerView.hideBanner()
                homePageBannerView.hideButton()
            }
        }
    }

    fun start() {
        modulesPresenter.observeModules()
    }

    fun refreshIfStale() {
        // Modules are observed again only when the view model's needsRefresh reports true.
        if (modulesPresenter.hasMore()) {
            modulesPresenter.observeModules()
        }
    }

    fun stop() {
        modulesPresenter.stop()
    }

    fun onModuleClicked(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        viewModel.logModuleScroll(moduleId, moduleIndex, journeyOrigin)
    }

    /**
     * A retry only calls view.onResume; it does not reload modules.
     */
    fun onRetry() {
        view.onResume()
    }

    fun trackClick(click: Click,
                   journeyOrigin: JourneyOrigin? = null,
                   journeyCurrentState: JourneyCurrentState,
                   programmeContext: ProgrammeContext? = null,
                   containerContext: ContainerContext? = null) {
        viewModel.logClick(click, journeyOrigin, journeyCurrentState, programmeContext, containerContext)
    }
}
