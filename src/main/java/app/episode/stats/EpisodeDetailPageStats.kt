/*
 * Reports stats-context changes for station play start and stop. Both contexts are fixed at
 * construction from the optional entry-point data, and this class holds no mutable page state.
 * Play start sends the more-options context and play stop sends the main page context, each with
 * programme and container contexts mapped from the ids and station. A null entry-point leaves
 * journeyOrigin and deepLinkContext null in both.
 */
package app.episode.stats

import app.playable.PlayableContainerId as DomainContainerId
import app.playable.PlayableId2 as DomainPlayableId
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import playback.events.StationEventListener

class EpisodeDetailPageStats(
    private val statsBroadcastService: StatsDispatcher,
    episodeDetailPageEntryPointStatsData: EpisodeDetailEntryPointStats?
) : StationEventListener {
    private val mainPageContext = StatsContext(
        journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DETAIL)),
        journeyOrigin = episodeDetailPageEntryPointStatsData?.journeyOrigin,
        deepLinkContext = episodeDetailPageEntryPointStatsData?.deepLinkContext
    )
    /**
     * This copy differs from mainPageContext only in page type, so both share the same
     * journeyOrigin and deepLinkContext.
     */
    private val moreOptionsContext = mainPageContext.copy(
        journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DETAIL_MORE_OPTIONS))
    )

    override fun onPlayStarted(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithPlay = moreOptionsContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        // This sends onStatsContextChanged rather than onClick, so it carries the updated context
        // without a click value.
        statsBroadcastService.onStatsContextChanged(contextWithPlay)
    }

    override fun onPlayStopped(playableId: DomainPlayableId?, containerId: DomainContainerId?, stationId: String?) {
        val contextWithStop = mainPageContext.copy(
            programmeContext = playableId.toProgrammeContext(stationId),
            containerContext = containerId.toContainerContext(stationId)
        )
        statsBroadcastService.onStatsContextChanged(contextWithStop)
    }
}
