/*
 * Builds the share button state for one playable from an optional ShareContentItem and a live
 * flag. Two reporters are created from the ids, one for the share tap and one for the chosen
 * sharing application, and both are wired into whichever visible variant is returned.
 */
package app.action

import app.episode.ui.ShareUiState
import app.playable.PlayableContainerId
import app.playable.PlayableId2
import app.share2.ShareContentItem
import app.analytics.events.ApplicationSelectionReporter
import app.analytics.events.PlaybackReporter

class ShareActionFactory(
    private val reportShareContentItemEventUseCaseFactory: PlaybackReporter.PlaybackReporterFactory,
    private val reportShareActionCompletedUseCaseFactory: ApplicationSelectionReporter.ApplicationSelectionReporterFactory,
) {
    fun createShareState(
        playableId: PlayableId2?,
        parentContainerId: PlayableContainerId?,
        stationId: String?,
        shareContentItem: ShareContentItem?,
        isLive: Boolean,
    ): ShareUiState {
        val reportShareContentItemEventUseCase = reportShareContentItemEventUseCaseFactory.create(
            playableId, parentContainerId, stationId
        )
        val reportShareActionCompletedUseCase = reportShareActionCompletedUseCaseFactory.create(
            playableId, parentContainerId, stationId
        )
        // The null check must come first: it also smart-casts shareContentItem to non-null for the
        // later branches. Example: a null item gives HiddenShareButton whatever isLive is; an item
        // with isLive false gives ShowShareButtonMoreOptionsOnly; with isLive true,
        // ShowShareButtonEverywhere.
        return when {
            shareContentItem == null -> ShareUiState.HiddenShareButton

            !isLive -> ShareUiState.ShowShareButtonMoreOptionsOnly(
                shareContentItem = shareContentItem,
                reportShareEvent = {
                    reportShareContentItemEventUseCase.reportPlayback()
                },
                reportSharingOptionSelectedEvent = {
                    reportShareActionCompletedUseCase.reportApplicationSelection(it)
                }
            )

            else -> ShareUiState.ShowShareButtonEverywhere(
                shareContentItem = shareContentItem, reportShareEvent = {
                    reportShareContentItemEventUseCase.reportPlayback()
                },
                reportSharingOptionSelectedEvent = {
                    reportShareActionCompletedUseCase.reportApplicationSelection(it)
                }
            )
        }
    }
}
