/*
 * Builds the more-options button state for one playable, choosing between a visible button that
 * reports an event through a callback made from the ids and a hidden button that carries nothing.
 */
package app.action

import app.analytics.events.ContainerEventCallback
import app.analytics.events.ContainerEventCallbackFactory
import app.episode.ui.MoreOptionsButtonState
import app.playable.PlayableContainerId
import app.playable.PlayableId2

class MoreOptionsFactory(
    private val moreOptionsEventUseCaseFactory: ContainerEventCallbackFactory,
) {
    private fun toMoreOptionsUiState(
        showMoreOptions: Boolean,
        moreOptionsEventUseCase: ContainerEventCallback,
    ): MoreOptionsButtonState {
        // Example: showMoreOptions false returns HiddenMoreOptionsButton and the passed callback
        // is left unused; true wraps reportEvent in the button's reportNavigationEvent.
        return if (showMoreOptions) {
            MoreOptionsButtonState.ShowMoreOptionsButton(
                reportNavigationEvent = {
                    moreOptionsEventUseCase.reportEvent()
                }
            )
        } else {
            MoreOptionsButtonState.HiddenMoreOptionsButton
        }

    }

    fun createMoreOptionsState(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
        showMoreOptions: Boolean,
    ): MoreOptionsButtonState {
        // Created before the visibility check, so it exists even when the button is hidden.
        val moreOptionsEventUseCase =
            moreOptionsEventUseCaseFactory.create(
                playableId = playableId, containerId = parentContainerId, stationId = stationId,
            )

        return toMoreOptionsUiState(
            showMoreOptions = showMoreOptions,
            moreOptionsEventUseCase = moreOptionsEventUseCase
        )
    }
}
