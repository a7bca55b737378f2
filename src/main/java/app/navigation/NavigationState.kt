/*
 * Models what navigation should currently show, as a closed set of states that a when expression
 * can match exhaustively. Most states are singletons. The data classes carry the payload needed to
 * open a page, share content or show a track modal. TrackModalState is a separate nested hierarchy
 * whose members are not NavigationState values, so the two TrackModal classes are distinct types.
 */
package app.navigation

import app.download8.ShowMoreEpisodesNavigationData
import app.share2.ShareContentItem
import app.ui.molecules.TrackNavigationData

sealed interface NavigationState {
    object Loading : NavigationState
    data class Container(val navigationData: ShowMoreEpisodesNavigationData) :
        NavigationState

    sealed interface TrackModalState {
        object Closed : TrackModalState
        object Dismissed : TrackModalState
        object Hidden : TrackModalState

        data class TrackModal(val trackNavigationData: TrackNavigationData) : TrackModalState
    }

    object Unknown : NavigationState
    data class DownloadSettingsPage(val isCompactScreen: Boolean) : NavigationState
    object Retry : NavigationState
    object Cancelled : NavigationState
    /**
     * Because this class holds a lambda, its equality depends on the listener's identity. Two
     * Share states with equal items but different callbacks are not equal.
     */
    data class Share(
        val shareContentItem: ShareContentItem,
        val sharingOptionSelectedListener: (activityType: String?) -> Unit,
    ) : NavigationState

    data class TrackModal(val trackNavigationData: TrackNavigationData) : NavigationState
}
