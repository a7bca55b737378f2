package app.containerpage

import android.os.Bundle
import app.container4.HomeViewModel
import app.container4.HomeViewModel.HomeTab
import app.message.core.MessageHandler
import app.messages.JourneyMessage
import app.messages.SignOutMessage
import app.messages.SendContainerPlayStatMessage
import app.messages.SendQuickPlayOrPauseStatForContainerItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.sounds.ui.FragmentScreen
import app.tabs.TabNavigator
import app.ui.MainNavigationController
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import episodedetail.EpisodeDetailNavMapper

class TabsViewController(
    private val viewModel: HomeViewModel,
    private val tabView: MainNavigationController,
    private val messageHandler: MessageHandler,
) {
    init {
        tabView.bindTabListener()

        // The stored tab is selected before setOnTabSelected is registered, so this restore is not
        // passed to that callback and sends no tab stats.
        tabView.selectTab(viewModel.selectedTab)
        // Each selection updates the view model first, then sends the click and page type for that
        // tab.
        tabView.setOnTabSelected { tabId ->
            viewModel.selectTab(tabId)

            val pageType = tabId.mapTabToPageType()
            val click = tabId.mapTabToClick()
            sendTabStats(
                click = click,
                pageType = pageType,
            )
        }
        // Stays in place until clearNavigationCallback sets it to null.
        viewModel.setSignOutCallback {
            messageHandler.handleMessage(SignOutMessage)
        }
    }

    fun selectTab(tab: HomeTab) {
        tabView.selectTab(tab)
    }

    val currentTab: HomeTab
        get() = viewModel.selectedTab

    val isTabEnabled: Boolean
        get() = viewModel.isTabEnabled

    fun showEpisodeDetail(
        tabStateManagers: Map<HomeTab, TabNavigator>,
        showEpisodeDetailMessage: JourneyMessage,
    ) {
        val screen = FragmentScreen.EPISODE_DETAIL_FRAGMENT
        val arguments: Bundle = showEpisodeDetailMessage.toBundle()
        // If the current tab has no navigator, nothing happens.
        tabStateManagers[currentTab]?.let { tabStateManager ->
            val currentTabEntry = tabStateManager.getCurrentEntry()
            // If episode detail is already on top and was opened from the same entry point, it is
            // replaced with the new arguments. Otherwise selectTab opens it.
            if (
                currentTabEntry.tab == screen &&
                canReuseArguments(arguments, currentTabEntry.args)
            ) {
                tabStateManager.replaceTab(screen, arguments)
            } else {
                tabStateManager.selectTab(screen, arguments)
            }
        }
    }

    /**
     * The tab bar translation and the scrim both follow the same bottom sheet offset.
     */
    fun onBottomSheetSlide(slideOffset: Float) {
        tabView.updateTabTranslation(slideOffset)
        tabView.updateScrim(slideOffset)
    }

    fun clearNavigationCallback() {
        viewModel.setSignOutCallback(null)
    }

    fun sendStats(statsContext: StatsContext) {
        viewModel.trackOpenCategoryIndex(statsContext)
    }

    fun handleDialogMessage(message: SendContainerPlayStatMessage) {
        viewModel.trackContainerPlay(
            containerId = message.containerId,
            statsContext = message.statsContext,
        )
    }

    fun handleSnackbarMessage(message: SendQuickPlayOrPauseStatForContainerItemMessage) {
        // The message's containerId is reported as the playableId.
        viewModel.trackQuickPlay(
            playableId = message.containerId,
            statsContext = message.statsContext,
        )
    }

    fun sendClickStats(statsContext: StatsContext) {
        viewModel.trackOpenEpisodeDetail(statsContext)
    }

    fun handleToastMessage(message: SendQuickPlayOrPauseStatForPlayableItem) {
        viewModel.trackQuickPlayItem(
            playableId = message.playableId,
            statsContext = message.statsContext,
        )
    }

    fun sendImpressionStats(statsContext: StatsContext) {
        viewModel.trackSelectFromDial(statsContext)
    }

    fun sendViewStats(statsContext: StatsContext) {
        viewModel.trackOpenAllStations(statsContext)
    }

    fun setTabChangeListener(value: ((HomeTab, HomeTab) -> Unit)?) {
        viewModel.setTabChangeListener(value)
    }

    private fun JourneyMessage.toBundle(): Bundle {
        return EpisodeDetailNavMapper.toBundle(message = this)
    }

    private fun canReuseArguments(newArguments: Bundle?, currentEntryArguments: Bundle?): Boolean {
        return EpisodeDetailNavMapper.isSameEntryPoint(
            bundle1 = newArguments,
            bundle2 = currentEntryArguments
        )
    }

    /**
     * Every HomeTab maps to one PageType, and mapTabToClick below maps each one to one Click. A
     * new tab needs an entry in both.
     */
    private fun HomeTab.mapTabToPageType(): PageType {
        return when (this) {
            HomeTab.LISTEN -> PageType.LISTEN
            HomeTab.MY_SOUNDS -> PageType.MY_SOUNDS
            HomeTab.SEARCH -> PageType.SEARCH
            HomeTab.MUSIC -> PageType.MUSIC
            HomeTab.PODCASTS -> PageType.PODCASTS
        }
    }

    private fun HomeTab.mapTabToClick(): Click {
        return when (this) {
            HomeTab.LISTEN -> Click.TAB_LISTEN
            HomeTab.MY_SOUNDS -> Click.TAB_MY_SOUNDS
            HomeTab.SEARCH -> Click.TAB_SEARCH
            HomeTab.MUSIC -> Click.TAB_MUSIC
            HomeTab.PODCASTS -> Click.TAB_PODCASTS
        }
    }

    /**
     * Tab stats carry only the page type in the journey state.
     */
    private fun sendTabStats(click: Click, pageType: PageType) {
        viewModel.trackClick(
            click = click,
            statsContext = StatsContext(
                journeyState = JourneyCurrentState(
                    page = Page(
                        pageType,
                    ),
                ),
            ),
        )
    }
}
