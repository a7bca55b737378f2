/*
 * Links the bottom tab view with its view model. On construction the view selects the model's
 * current tab, and tab taps are passed to the model. For every tab except DEBUG, a tap is also
 * reported as a click with a page context. The model's signed-out action is routed to the message
 * handler, and the music tab's visibility follows isMusicTabEnabled. The remaining public methods
 * forward scroll offsets to the view, and stats contexts or a tab change listener to the model.
 */
package com.quarator.sounds.ui.viewcontroller

import app.messages.SignOutMessage
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsContext
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.TabNavigationView
import com.quarator.sounds.ui.viewmodel.TabNavigationViewModel
import com.quarator.sounds.ui.viewmodel.TabNavigationViewModel.TabIdentifier

class TabNavigationViewController(
    private val viewModel: TabNavigationViewModel,
    private val tabView: TabNavigationView,
    private val messageHandler: MessageHandler) {

    private var musicSelected = false

    init {
        tabView.selectTab(viewModel.selectedTab)
        // Stats are sent only when both pageTypeForTab and clickForTab return non-null. DEBUG maps
        // to null in both, so selecting it updates the model but records no click.
        tabView.tabSelectedListener = { selection ->
            viewModel.selectTab(selection)
            pageTypeForTab(selection)?.let { pageType ->
                clickForTab(selection)?.let {
                    sendClickStats(it, pageType)
                }
            }
        }
        // Each time the view model's signed-out action fires, a SignOutMessage is handled.
        // clearCallback removes it by setting null.
        viewModel.signedOutAction = {
            messageHandler.handle(SignOutMessage)
        }
        updateMusicTab(viewModel.isMusicTabEnabled())
    }

    /**
     * The when is used as an expression, so adding a TabIdentifier value requires a new branch
     * here and in pageTypeForTab.
     */
    private fun clickForTab(identifier: TabIdentifier): Click? {
        return when(identifier) {
            TabIdentifier.LISTEN -> Click.TAB_LISTEN
            TabIdentifier.MY_SOUNDS -> Click.TAB_MY_SOUNDS
            TabIdentifier.SEARCH -> Click.TAB_SEARCH
            TabIdentifier.MUSIC -> Click.TAB_MUSIC
            TabIdentifier.DEBUG -> null
        }
    }

    private fun pageTypeForTab(identifier: TabIdentifier) : PageType? {
        return when(identifier){
            TabIdentifier.LISTEN -> PageType.LISTEN
            TabIdentifier.MY_SOUNDS -> PageType.MY_SOUNDS
            TabIdentifier.SEARCH -> PageType.SEARCH
            TabIdentifier.MUSIC -> PageType.MUSIC
            TabIdentifier.DEBUG -> null
        }
    }

    private fun sendClickStats(click: Click, pageType: PageType) {
        // The page type is wrapped as Page inside JourneyCurrentState inside StatsContext. For
        // example, selecting SEARCH sends Click.TAB_SEARCH with Page(PageType.SEARCH).
        viewModel.sendClick(click, StatsContext(JourneyCurrentState(Page(pageType))))
    }

    private fun updateMusicTab(selected: Boolean) {
        // The flag and the MUSIC tab's visibility are always set together from the same value.
        musicSelected = selected
        tabView.setTabViewVisible(selected, TabNavigationViewModel.TabIdentifier.MUSIC)
    }

    fun selectTab(tab: TabIdentifier) {
        // This goes to the view only, while getSelectedTab reads the model's selectedTab.
        tabView.selectTab(tab)
    }

    fun getSelectedTab(): TabIdentifier {
        return viewModel.selectedTab
    }

    /**
     * The same scroll value y drives both the navigation offset and the content dimming.
     */
    fun onScroll(y: Float) {
        tabView.setBottomNavigationOffset(y)
        tabView.setContentDimming(y)
    }

    fun clearCallback() {
        viewModel.signedOutAction = null
    }

    fun sendStatsContext(statsContext: StatsContext) {
        viewModel.trackOpenCategoryIndex(statsContext)
    }

    fun sendStatsNavigation(statsContext: StatsContext) {
        viewModel.trackOpenContainerPage(statsContext)
    }

    fun sendStatsPage(statsContext: StatsContext) {
        viewModel.trackOpenEpisodeDetail(statsContext)
    }

    fun sendTabMessage(playableId: PlayableId, statsContext: StatsContext) {
        viewModel.trackQuickPlayPause(playableId, statsContext)
    }

    fun sendStatsJourney(statsContext: StatsContext) {
        viewModel.trackSelectFromDial(statsContext)
    }

    fun sendStatsSession(statsContext: StatsContext) {
        viewModel.trackOpenAllStations(statsContext)
    }

    /**
     * Passing null clears the model's listener; a non-null listener receives the old and new tab.
     */
    fun setTabChangeListener(listener: ((old: TabIdentifier, new: TabIdentifier) -> Unit)?) {
        viewModel.tabChangeListener = listener
    }
}
