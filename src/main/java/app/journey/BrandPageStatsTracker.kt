/*
 * Turns brand page episode list actions into stats events: each callback builds a StatsContext and
 * passes it, with a Click or a shared item type, to the StatsDispatcher. Page-level events use
 * buildPageContext, which fixes the page to CONTAINER and the module to container_list and copies
 * the origin, deep link and container context from the entry-point data. Episode events go through
 * buildEpisodeContext, which adds the list position and the programme ids on top of that. The
 * class keeps no state of its own beyond its two constructor values.
 */
package app.journey

import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.ShareContext
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid
import podcast.episodes.EpisodeListActions
import podcast.episodes.EpisodeSortOption
import app.playqueue7.StatsDispatcher

/**
 * The entry-point data may be null, in which case every context is sent without an origin, a deep
 * link context or a container context.
 */
class BrandPageStatsTracker(
    private val statsBroadcastService: StatsDispatcher,
    private val brandPageEntryPointStatsData: BrandPageStatsData?
) : EpisodeListActions {

    override fun onShare(shareDestination: String?) {
        // A share context is attached only when a destination is given; a null destination leaves
        // shareContext null.
        val context = buildPageContext().run {
            copy(
                shareContext = if (shareDestination != null) ShareContext(shareDestination) else null
            )
        }
        statsBroadcastService.onSharedItem(SharedItemType.BRAND, context)
    }

    override fun onDownload() {
        val context = buildPageContext()
        statsBroadcastService.onStatsContextChanged(context)
    }

    /**
     * The position becomes itemIndex in the sent context, so a position of 2 is reported as
     * itemIndex 2.
     */
    override fun onPlayEpisode(episodeIdentifier: EpisodeIdentifier, position: Int) {
        val context = buildEpisodeContext(episodeIdentifier, position)
        statsBroadcastService.onClick(Click.OPEN_EPISODE_DETAIL, context)
    }

    override fun onSortChanged(sortByOption: EpisodeSortOption) {
        val context = buildPageContext()
        statsBroadcastService.onClick(sortByOption.toSortClick(), context)
    }

    override fun onRefresh() {
        val context = buildPageContext()
        statsBroadcastService.onClick(Click.OPEN_SHARE, context)
    }

    override fun onSubscriptionChanged(isSubscribed: Boolean) {
        val context = buildPageContext()
        // The click follows the isSubscribed value passed in: true reports FOLLOWS_ADD and false
        // reports FOLLOWS_REMOVE.
        val click = if (isSubscribed) Click.FOLLOWS_ADD else Click.FOLLOWS_REMOVE
        statsBroadcastService.onClick(click, context)
    }

    override fun onBookmarkToggle() {
        val context = buildPageContext()
        statsBroadcastService.onClick(
            Click.OPEN_SORT_BY,
            context
        )
    }

    override fun onDownloadEpisode(episodeIdentifier: EpisodeIdentifier, position: Int) {
        val context = buildEpisodeContext(episodeIdentifier, position)
        statsBroadcastService.onClick(Click.QUICK_PLAY, context)
    }

    override fun onPlayAllClicked(playAllButtonState: EpisodeAction) {
        val context = buildPageContext()
        // The click depends on the play-all button state at the moment of the tap; toPlayAllClick
        // does the mapping.
        statsBroadcastService.onClick(playAllButtonState.toPlayAllClick(), context)
    }

    override fun onRemoveEpisode(episodeIdentifier: EpisodeIdentifier, position: Int) {
        val context = buildEpisodeContext(episodeIdentifier, position)
        statsBroadcastService.onClick(Click.QUICK_PLAY, context)
    }

    override fun onRetry() {
        val context = buildPageContext()
        statsBroadcastService.onClick(Click.SHOW_DETAILS, context)
    }

    /**
     * A new StatsContext is built on every call, so no event shares a context with another. The
     * page and the module id are fixed, and only the three entry-point fields vary.
     */
    private fun buildPageContext(): StatsContext {
        return StatsContext(
            journeyCurrentState = JourneyCurrentState(
                page = Page(PageType.CONTAINER),
                moduleId = "container_list"
            ),
            journeyOrigin = brandPageEntryPointStatsData?.journeyOrigin,
            deepLinkContext = brandPageEntryPointStatsData?.deepLinkContext,
            containerContext = brandPageEntryPointStatsData?.containerContext
        )
    }

    /**
     * Starts from the page context, then copies in the position as itemIndex and a
     * ProgrammeContext built from the episode's vpid and pid. The programme type is always
     * ON_DEMAND, and every other page field carries over unchanged.
     */
    private fun buildEpisodeContext(episodeIdentifier: EpisodeIdentifier, position: Int): StatsContext {
        val context = buildPageContext()
        return context.copy(
            journeyCurrentState = context.journeyCurrentState.copy(itemIndex = position),
            programmeContext = ProgrammeContext(
                programmeId = PlayableId(
                    vpid = Vpid(episodeIdentifier.vpid),
                    pidString = episodeIdentifier.pid
                ),
                type = ProgrammeTypeForStats.ON_DEMAND
            )
        )
    }

    /**
     * Because the else branch also yields PLAY_ALL_NEXT, the NEXT state and any unlisted state
     * cannot be told apart in the stats.
     */
    private fun EpisodeAction.toPlayAllClick(): Click {
        return when (this) {
            EpisodeAction.FIRST -> Click.PLAY_ALL_FIRST
            EpisodeAction.LATEST -> Click.PLAY_ALL_LATEST
            EpisodeAction.CONTINUE -> Click.PLAY_ALL_CONTINUE
            EpisodeAction.NEXT -> Click.PLAY_ALL_NEXT
            EpisodeAction.PAUSE -> Click.PLAY_ALL_PAUSE
            // Any other state is reported as the "next" click
            else -> Click.PLAY_ALL_NEXT
        }
    }

    /**
     * The when has no else, so it must cover every EpisodeSortOption; a new sort option will not
     * compile here until a click is mapped for it.
     */
    private fun EpisodeSortOption.toSortClick(): Click {
        return when (this) {
            EpisodeSortOption.OLDEST -> Click.SORT_OLDEST
            EpisodeSortOption.NEWEST -> Click.SORT_NEWEST
            EpisodeSortOption.MOST_POPULAR -> Click.SORT_MOST_POPULAR
        }
    }
}
