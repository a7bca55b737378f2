/*
 * Holds the selected tab and one TabStack per tab for the main navigation, and forwards click
 * events to the stats broadcaster. Construction registers a signed-in-state listener with
 * idService and refreshes downloads. onCleared removes that same listener. A sign-out resets the
 * selection to LISTEN and then runs signedOutAction. selectTab instead reports the old and new tab
 * to tabChangeListener.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.availability.PlaybackService
import app.download.DownloadController
import app.playback.model.PlayerState
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import app.device.DeviceInfo
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import app.sounds.ui.FragmentScreen
import app.tabs.TabStack

class TabNavigationViewModel(
    private val metadataService: MetadataService,
    private val statsBroadcastService: StatsBroadcastService,
    private val playbackService: PlaybackService,
    private val idService: BBCIdService,
    downloadService: DownloadController,
    deviceInformationService: DeviceInfo,
    private val isMusicTabEnabled: () -> Boolean
) : ViewModel() {
    enum class TabIdentifier {
        LISTEN, SEARCH, DEBUG, MY_SOUNDS, MUSIC
    }

    // We should make these (especially `selectedTab` immutable and only update the viewmodel with
    // tab selections upstream, in the fragment.
    public var selectedTab: TabIdentifier = TabIdentifier.LISTEN
    /**
     * Called with the previous tab first and the newly selected tab second. While it is null, tab
     * changes notify nobody.
     */
    public var tabChangeListener: ((TabIdentifier, TabIdentifier) -> Unit)? = null
    public var signedOutAction: (()->Unit)? = null

    /**
     * Kept in a field so that onCleared can remove the exact instance it registered.
     */
    private val signInListener: (SignedInState) -> Unit = {
        if (it == SignedInState.SIGNED_OUT) {
            // This assigns the field directly instead of calling selectTab, so tabChangeListener
            // is not told about the reset to LISTEN.
            selectedTab = TabIdentifier.LISTEN
            signedOutAction?.invoke()
        }
    }

    /**
     * The init block runs before the TabStack properties below are initialised, because Kotlin
     * runs initialisers in declaration order.
     */
    init {
        idService.addSignedInStateListener(signInListener)
        downloadService.refreshDownloads()
    }

    val listenTab = TabStack(FragmentScreen.LISTEN_FRAGMENT)
    val searchTab = TabStack(FragmentScreen.SEARCH_FRAGMENT)
    val musicTab = TabStack(FragmentScreen.MUSIC_FRAGMENT)
    val galriDorTab = TabStack(FragmentScreen.MY_SOUNDS_FRAGMENT)
    val debugTab = TabStack(FragmentScreen.DEBUG_FRAGMENT)

    fun sendClick(click: Click, statsContext: StatsContext) {
        statsBroadcastService.clicked(click, statsContext)
    }

    fun trackOpenCategoryIndex(statsContext: StatsContext) {
        statsBroadcastService.clicked(Click.OPEN_CATEGORY_INDEX, statsContext)
    }

    fun trackOpenContainerPage(statsContext: StatsContext) {
        statsBroadcastService.clicked(Click.OPEN_CONTAINER_PAGE, statsContext)
    }

    fun trackOpenEpisodeDetail(statsContext: StatsContext) {
        statsBroadcastService.clicked(Click.OPEN_EPISODE_DETAIL, statsContext)
    }

    fun trackQuickPlayPause(playableId: PlayableId, statsContext: StatsContext) {
        // A tap counts as a pause only when the current item matches playableId and the player is
        // PLAYING. If there is no current metadata (null), or the same item is paused, the tap
        // counts as QUICK_PLAY.
        if (metadataService.currentMetadata()?.id == playableId
                && playbackService.playerState == PlayerState.PLAYING) {
            statsBroadcastService.clicked(Click.QUICK_PAUSE, statsContext)
        } else {
            statsBroadcastService.clicked(Click.QUICK_PLAY, statsContext)
        }
    }

    fun trackSelectFromDial(statsContext: StatsContext) {
        statsBroadcastService.clicked(Click.SELECT_FROM_DIAL, statsContext)
    }

    fun trackOpenAllStations(statsContext: StatsContext) {
        statsBroadcastService.clicked(Click.OPEN_ALL_STATIONS, statsContext)
    }

    /**
     * The listener fires even when the same tab is reselected, in which case old equals new.
     */
    fun selectTab(selectedTab: TabIdentifier) {
        val old = this.selectedTab
        this.selectedTab = selectedTab
        tabChangeListener?.let { it(old, this.selectedTab) }
    }

    /**
     * The supplied lambda is evaluated on every call, so the result can change over the
     * ViewModel's lifetime.
     */
    fun isMusicTabEnabled(): Boolean {
        return isMusicTabEnabled.invoke()
    }

    /**
     * Unregistering here stops idService from holding and calling back into a cleared ViewModel.
     */
    override fun onCleared() {
        idService.removeSignedInStateListener(signInListener)
    }
}
