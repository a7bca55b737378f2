/*
 * Holds the home screen's tab state and forwards user actions to the stats dispatcher.
 * Construction registers a sign-in listener with the auth facade, and onCleared removes it again.
 * The selected tab changes in one of two ways. onTabSelected notifies tabChangeListener with the
 * old and new tab. setSelectedTab changes it silently, and the sign-out path uses it. The
 * play-related tracking methods choose between a play click and a pause click by comparing the
 * current queue or playable with the tapped item and checking playbackService.isMuted.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.download.DownloadController
import app.featureflags.ExperimentFeatureFlagService
import app.featureflags.ExperimentName
import app.featureflags.AbTestVariant
import app.identity.AuthFacade
import app.identity.SignInState
import app.legacy.playqueue.LegacyPlayQueueState
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import app.sounds.ui.FragmentScreen
import app.tabs.TabStack
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.StatsContext
import experiment.ScopeRegistry

/**
 * downloadService and deviceInformationService are plain constructor parameters, not properties,
 * so only the init block can reach them.
 */
class HomeViewModel(private val metadataService: MetadataChangeObserver,
                    private val experimentScopeService: ScopeRegistry,
                    private val statsBroadcastService: StatsDispatcher,
                    private val playbackService: PlaybackController,
                    private val playQueueService: LegacyPlayQueueState,
                    private val experimentFeatureFlagService: ExperimentFeatureFlagService,
                    private val idService: AuthFacade,
                    downloadService: DownloadController,
                    deviceInformationService: DeviceInfo) : ViewModel() {
    // On sign-out the Listen tab is selected again and the sign-out callback runs
    private val signedInStateListener: (SignInState) -> Unit = { signedInState ->
        if (signedInState == SignInState.SIGNED_OUT) {
            // setSelectedTab is used here rather than onTabSelected, so tabChangeListener is not
            // told about this switch to LISTEN.
            setSelectedTab(HomeTab.LISTEN)
            // The callback is read when the event arrives, so it must be assigned before sign-out
            // for it to run; a null callback is skipped.
            signOutCallback?.invoke()
        }
    }

    init {
        // Paired with the removal in onCleared, so sign-in events stop reaching this instance once
        // it is cleared.
        idService.addSignInStateListener(signedInStateListener)
        deviceInformationService.isLowMemoryDevice()
        // Downloads are refreshed once each time this view model is created.
        downloadService.refreshDownloads()
    }

    internal var signOutCallback: (() -> Unit)? = null

    /** Called with the previous and the newly selected tab. */
    var tabChangeListener: ((HomeTab, HomeTab) -> Unit)? = null

    /**
     * Each tab has one TabStack rooted at its fragment, and the getters return those same
     * instances, so all callers share one stack per tab.
     */
    private var listenTab = TabStack(FragmentScreen.LISTEN_FRAGMENT)
    private var searchTab = TabStack(FragmentScreen.SEARCH_FRAGMENT)
    private var musicTab = TabStack(FragmentScreen.MUSIC_FRAGMENT)
    private var podcastsTab = TabStack(FragmentScreen.PODCASTS_FRAGMENT)
    private var galriDorTab = TabStack(FragmentScreen.MY_SOUNDS_FRAGMENT)
    private var debugTab = TabStack(FragmentScreen.DEBUG_FRAGMENT)

    fun getListenTab() = listenTab
    fun getSearchTab() = searchTab
    fun getMusicTab() = musicTab
    fun getPodcastsTab() = podcastsTab
    fun getGalriDorTab() = galriDorTab

    /**
     * Starts on LISTEN and is changed only by onTabSelected and setSelectedTab.
     */
    private var selectedTab: HomeTab = HomeTab.LISTEN

    fun getSelectedTab(): HomeTab {
        return selectedTab
    }

    /**
     * Any variant other than CONTROL counts as enabled, so a newly added variant turns the page on
     * as well.
     */
    fun isLightUserBrandPageEnabled(): Boolean {
        return AbTestVariant.CONTROL !=
                experimentFeatureFlagService.getVariant(ExperimentName.LIGHT_USER_BRAND_PAGE_EXPERIMENT)
    }

    /**
     * The previous tab is captured before it is overwritten, so the listener receives (old, new).
     * Selecting the already-selected tab still fires the listener, with two equal arguments.
     */
    fun onTabSelected(selectedTab: HomeTab) {
        val previousTab = this.selectedTab
        this.selectedTab = selectedTab
        tabChangeListener?.invoke(previousTab, selectedTab)
    }

    fun recordExperimentScope(experimentScope: ExperimentScope) {
        experimentScopeService.addScope(experimentScope)
    }

    fun trackOpenCategoryIndex(statsContext: StatsContext) {
        statsBroadcastService.onClick(Click.OPEN_CATEGORY_INDEX, statsContext)
    }

    fun trackClick(click: Click, statsContext: StatsContext) {
        statsBroadcastService.onClick(click, statsContext)
    }

    /**
     * Example: the queue holds container X and isMuted is true. Tapping X then records
     * CONTAINER_PAUSE. Tapping any other container, or tapping X while isMuted is false, records
     * CONTAINER_PLAY.
     */
    fun trackContainerPlay(containerId: ContainerId, statsContext: StatsContext) {
        if(playQueueService.playQueueMetadata.containerId == containerId && playbackService.isMuted) {
            statsBroadcastService.onClick(Click.CONTAINER_PAUSE, statsContext)
        }
        else {
            statsBroadcastService.onClick(Click.CONTAINER_PLAY, statsContext)
        }
    }

    fun trackOpenEpisodeDetail(statsContext: StatsContext) {
        statsBroadcastService.onClick(Click.OPEN_EPISODE_DETAIL, statsContext)
    }

    /**
     * Makes the same queue-and-isMuted decision as trackContainerPlay, but records QUICK_PAUSE or
     * QUICK_PLAY.
     */
    fun trackQuickPlay(containerId: ContainerId, statsContext: StatsContext) {
        if (playQueueService.playQueueMetadata.containerId == containerId && playbackService.isMuted) {
            statsBroadcastService.onClick(Click.QUICK_PAUSE, statsContext)
        }
        else {
            statsBroadcastService.onClick(Click.QUICK_PLAY, statsContext)
        }
    }

    /**
     * Matches a single playable through isCurrentPlayable instead of the queue's container id,
     * then applies the same isMuted check.
     */
    fun trackQuickPlayItem(playableId: PlayableId, statsContext: StatsContext) {
        if (playbackService.isCurrentPlayable(playableId) && playbackService.isMuted) {
            statsBroadcastService.onClick(Click.QUICK_PAUSE, statsContext)
        } else {
            statsBroadcastService.onClick(Click.QUICK_PLAY, statsContext)
        }
    }

    fun trackSelectFromDial(statsContext: StatsContext) {
        statsBroadcastService.onClick(Click.SELECT_FROM_DIAL, statsContext)
    }

    fun trackOpenAllStations(statsContext: StatsContext) {
        statsBroadcastService.onClick(Click.OPEN_ALL_STATIONS, statsContext)
    }


    /**
     * Undoes the registration made in init; nothing else is released here.
     */
    override fun onCleared() {
        idService.removeSignInStateListener(signedInStateListener)
    }

    /**
     * MUSIC and PODCASTS have no page type in NotificationsStatsViewModel, so tab-based
     * notification stats are not sent while those tabs are current.
     */
    enum class HomeTab {
        LISTEN, SEARCH, MY_SOUNDS, MUSIC, PODCASTS
    }

    /**
     * Changes the selection without calling tabChangeListener, unlike onTabSelected.
     */
    internal fun setSelectedTab(selectedTab: HomeTab) {
        this.selectedTab = selectedTab
    }
}
