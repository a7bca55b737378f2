/*
 * Builds the playback control UI state for one playable: the player's PlaybackState and position
 * are translated into the UI's own PlaybackState type, imported as PlaybackState2, and play and
 * pause handlers are attached. A report callback and a pause action are created from the ids on
 * each call, while the play use case is one shared instance injected into the factory.
 */
package app.action

import app.analytics.events.PlayableTrackCallbackFactory
import app.episode.ui.PlaybackUiState
import app.player.position.PlaybackPosition
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.playable.actions.PauseActionFactory
import app.playable.actions.PlayAndNavigateUseCase
import app.playback9.PlaybackState
import app.ui.impactrail.PlaybackState as PlaybackState2

class PlaybackControlFactory(
    private val playUseCase: PlayAndNavigateUseCase,
    private val reportPlayUseCaseFactory: PlayableTrackCallbackFactory,
    private val pauseUseCaseFactory: PauseActionFactory,
) {
    /**
     * Playing and Paused copy both normalised progress values from the position; the remaining
     * states take no position data. The when is exhaustive over the enum, so adding a constant
     * requires a branch here.
     */
    private fun toPlaybackUiState(
        playbackState: PlaybackState,
        playbackPosition: PlaybackPosition,
    ): PlaybackState2 {
        return when (playbackState) {
            PlaybackState.PLAYING -> PlaybackState2.Playing(
                progressNormalised = playbackPosition.progressNormalised,
                maximumAvailableProgressNormalised = playbackPosition.maximumAvailableProgressNormalised,
            )

            PlaybackState.PAUSED -> PlaybackState2.Paused(
                progressNormalised = playbackPosition.progressNormalised,
                maximumAvailableProgressNormalised = playbackPosition.maximumAvailableProgressNormalised,
            )

            PlaybackState.LOADING -> PlaybackState2.Ended
            PlaybackState.CAN_NOT_BE_PLAYED -> PlaybackState2.Idle
        }
    }

    fun createPlaybackControl(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
        playbackState: PlaybackState,
        playbackPosition: PlaybackPosition,
    ): PlaybackUiState {
        // The report callback and pause action are bound to these ids, whereas playUseCase
        // receives no ids here, only the navigateToPlayer flag passed in by the click.
        val reportCallback = reportPlayUseCaseFactory.create(
            playableId = playableId,
            containerId = parentContainerId,
            stationId = stationId,
        )
        val pauseAction = pauseUseCaseFactory.create(
            playableId = playableId,
            containerId = parentContainerId,
            stationId = stationId,
        )
        // On play, playback starts before the track event is reported, so an exception from
        // execute skips the report.
        return PlaybackUiState(
            playbackStatus = toPlaybackUiState(
                playbackState = playbackState, playbackPosition = playbackPosition,
            ),
            onPlayClick = { operator ->
                playUseCase.execute(navigateToPlayer = operator)
                reportCallback.reportTrackEvent()
            },
            onPauseClick = {
                pauseAction.pause()
            }
        )
    }
}
