/*
 * Builds the more-episodes UI state: navigation data pointing at the parent container, and a
 * handler that reports the navigation through a callback created from the ids.
 */
package app.action

import app.analytics.events.ContainerActionCallbackFactory
import app.download8.ShowMoreEpisodesNavigationData
import app.episode.ui.MoreEpisodesUiState
import app.playable.PlayableContainerId
import app.playable.PlayableId2

class MoreEpisodesFactory(
    private val moreEpisodesEventUseCaseFactory: ContainerActionCallbackFactory,
) {
    fun createMoreEpisodesState(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
    ): MoreEpisodesUiState {
        val containerActionCallback = moreEpisodesEventUseCaseFactory.create(
            playableId = playableId, containerId = parentContainerId, stationId = stationId,
        )
        // With no parent container there is nowhere to navigate, so navigationData is null; the
        // report callback is still created and attached.
        val navigationData = parentContainerId?.let {
            ShowMoreEpisodesNavigationData(
                containerId = it,
            )
        }
        return MoreEpisodesUiState(
            navigationData = navigationData,
            reportNavigationEvent = {
                containerActionCallback.reportAction()
            }
        )
    }
}
