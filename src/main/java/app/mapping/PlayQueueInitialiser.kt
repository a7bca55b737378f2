package app.mapping

import app.episode.stats.toContainerContext
import app.playable.Playable
import app.playqueue6.PlayableListener
import app.playqueue9.PlayQueueInitialisationService

/**
 * Initialise the play queue from a [Playable] via [PlayQueueInitialisationService].
 *
 * Maps the playable with [PlayableMapper] and passes it together with its container context.
 */
internal class PlayQueueInitialiser(
    private val playQueueInitialisationService: PlayQueueInitialisationService,
    private val playableAdapter: PlayableMapper = PlayableMapper
) : PlayableListener {

    override fun onPlayable(playable: Playable) {
        // The playable is mapped again on every callback.
        val uiPlayable = playableAdapter.toUiEpisode(playable)
        // The station metadata id becomes the context's station id. Without station metadata it is
        // passed as null.
        val containerContext = playable.parentContainerId.toContainerContext(
            stationId = playable.stationMetadata?.id
        )
        playQueueInitialisationService.initialiseUnpopulatedPlayQueueFromPlayable(
            item = uiPlayable,
            parentContainerContext = containerContext
        )
    }
}
