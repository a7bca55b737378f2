package app.mapping

import app.container.toContainerContext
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
        val uiPlayable = with(playableAdapter) { playable.toUiEpisode() }
        // The station metadata id becomes the nested container id. Without station metadata it is
        // passed as null.
        val containerContext = playable.parentContainerId.toContainerContext(
            nestedContainerId = playable.stationMetadata?.id
        )
        playQueueInitialisationService.initialiseUnpopulatedPlayQueueFromPlayable(
            adapter = uiPlayable,
            containerIds = containerContext
        )
    }
}
