/*
 * Turns detail-page menu and player events into stats calls on a StatsDispatcher. Two fixed
 * StatsContexts are built once from the optional entry-point data: one for the detail page and one
 * for its more-options menu. Which one an event uses depends on the menu location last passed to
 * onMenuOpened, which starts as the main page. Each handler copies a context, adds programme and
 * container contexts mapped from the domain ids by the StatsMapper extensions, and sends the
 * result, so onMenuOpened must run before an event for that event to carry the menu's page type.
 */
package app.episode.stats

import app.playable.PlayableContainerId as DomainContainerId
import app.playable.PlayableId2 as DomainPlayableId
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ShareContext
import com.quarator.sounds.statscore.model.StatsContext
import playback.events.MenuLocation
import playback.events.PlayerEventListener

/**
 * The entry-point data is read only while the two contexts are built. When it is null, both
 * contexts have a null journeyOrigin and a null deepLinkContext.
 */
class EpisodeDetailActionStats(
    private val statsBroadcastService: StatsDispatcher,
    episodeDetailPageEntryPointStatsData: EpisodeDetailEntryPointStats?
) : PlayerEventListener {
    private val mainPageContext = StatsContext(
        journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DETAIL)),
        journeyOrigin = episodeDetailPageEntryPointStatsData?.journeyOrigin,
        deepLinkContext = episodeDetailPageEntryPointStatsData?.deepLinkContext
    )

    /**
     * copy keeps journeyOrigin and deepLinkContext from mainPageContext and replaces only the
     * page, so both contexts always share the same entry-point data.
     */
    private val moreOptionsContext = mainPageContext.copy(
        journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DETAIL_MORE_OPTIONS))
    )

    /**
     * The getter is evaluated on each call, so it reflects currentPage at the moment of the event.
     * As a when expression without else, it must cover every MenuLocation, so adding a location
     * requires a context here.
     */
    private val currentStatsContext: StatsContext
        get() = when (currentPage) {
            MenuLocation.MAIN_PAGE -> mainPageContext
            MenuLocation.MORE_OPTIONS_MENU -> moreOptionsContext
        }

    /**
     * Starts on the main page. Callers update it through the listener interface's onMenuOpened.
     */
    var currentPage: MenuLocation = MenuLocation.MAIN_PAGE
        private set

    /**
     * No checks are made; the last call wins, and repeating the same location changes nothing.
     */
    override fun onMenuOpened(menuLocation: MenuLocation) {
        currentPage = menuLocation
    }

    /**
     * toProgrammeContext always returns a context, even for a null playableId (null programmeId,
     * FUTURE type), while a null containerId leaves containerContext null. The stationId is copied
     * into both.
     */
    override fun onFavourite(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithFav = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.FAVOURITES_ADD, contextWithFav)
    }

    override fun onUnfavourite(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithUnfav = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.PLAY_START, contextWithUnfav)
    }

    override fun onPlay(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithPlay = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.FAVOURITES_REMOVE, contextWithPlay)
    }

    override fun onPause(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        // This is built from mainPageContext, not currentStatsContext, so it carries the detail
        // page type even while currentPage is the more-options menu.
        val contextWithPause = mainPageContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.MORE_ACTIONS, contextWithPause)
    }

    override fun onResume(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithUnpause = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.PLAY_PAUSE, contextWithUnpause)
    }

    override fun onStop(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithStop = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.DOWNLOAD_REMOVE, contextWithStop)
    }

    override fun onShare(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithShare = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.DOWNLOAD_ADD, contextWithShare)
    }

    override fun onAddToPlaylist(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithAdd = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.MORE_ACTIONS_PLAY_LAST, contextWithAdd)
    }

    override fun onRemove(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithRemove = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.FOLLOWS_ADD, contextWithRemove)
    }

    override fun onSelectApplication(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?, selectedApplicationName: String?) {
        val contextWithShareApp = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId),
            shareContext = selectedApplicationName?.let { ShareContext(destination = it) }
        )
        // Reported through onSharedItem with the EPISODE item type instead of onClick, so no Click
        // value is sent for this event.
        statsBroadcastService.onSharedItem(SharedItemType.EPISODE, contextWithShareApp)
    }

    override fun onReport(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        // Like onPause, this always uses the main page context and ignores currentPage.
        val contextWithReport = mainPageContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.ALL_EPISODES, contextWithReport)
    }

    override fun onRetry(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithRetry = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.FOLLOWS_REMOVE, contextWithRetry)
    }

    override fun onError(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithError = currentStatsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onClick(Click.OPEN_SHARE, contextWithError)
    }
}
