/*
 * Draws the more-options menu from the UI state of the shared detail view model. When the observed
 * state is Loaded, it copies fields into a MoreOptions model. It wires each menu callback to the
 * loaded state's own handlers, to the view model or to the NavigationRouter. Any other state,
 * including the null seen before the LiveData first emits, dismisses the dialog straight away.
 */
package episodedetail.dialog.moreoptions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import app.episode.ui.EpisodeUiState
import app.episode.ui.MoreOptions
import app.mapping.NavigationRouter
import app.navigation.NavigationState
import app.episodedetail.EpisodeDetailViewModel
import moreoptions.MoreOptionsMenu
import androidx.compose.runtime.livedata.observeAsState

@Composable
fun MoreOptionsMenuScreen(
    episodeDetailViewModel: EpisodeDetailViewModel,
    router: NavigationRouter,
    dismissDialog: () -> Unit
) {
    val uiState by episodeDetailViewModel.uiStateObservable.observeAsState()
    // observeAsState yields null until the LiveData emits. A delegated property cannot be smart
    // cast, so the value is copied to a local val for the is-check below.
    val state = uiState
    if (state is EpisodeUiState.Loaded) {
        // Keyed on Unit, this runs once when the Loaded branch enters composition, not on each
        // recomposition. It fires again only if the branch leaves and re-enters the composition.
        LaunchedEffect(Unit) {
            state.onMoreOptionsPageViewed()
        }
        // The secondary title prefers tertiaryTitle. With tertiary "X" and secondary "Y" the menu
        // shows "X"; a null tertiary falls back to "Y".
        val moreOptions = MoreOptions(
            primaryTitle = state.primaryTitle,
            secondaryTitle = state.tertiaryTitle ?: state.secondaryTitle,
            episodeImageUISource = state.episodeImageUISource,
            subscribedState = state.subscribedUiState,
            bookmarkedUiState = state.bookmarkUiState,
            downloadsUiState = state.downloadsUiState,
            shareUIState = state.shareUIState
        )
        // The share callback passes the chosen activity type to the menu's listener only when that
        // type is non-null.
        MoreOptionsMenu(
            uiState = moreOptions,
            onAddToPlayQueueButtonClick = {
                state.onAddToPlayQueueButtonClick()
            },
            reportAddToQueueEvent = {
                state.reportAddToQueueSelectedEvent()
            },
            playItem = episodeDetailViewModel::play,
            showSuccessQueueToast = router::showSuccessAddToQueueToast,
            showDuplicateItemInQueueToast = router::showDuplicateItemInQueueToast,
            // Dismissed is the detail state that shows the add-to-queue confirmation.
            openAddToQueueConfirmation = episodeDetailViewModel::dismiss,
            onStartDownloadClick = {
                state.downloadsUiState.onStartDownloadClick()
            },
            onDeleteDownloadClick = {
                state.downloadsUiState.onDeleteDownloadClick()
            },
            onRetryDownloadClick = episodeDetailViewModel::onDownloadClicked,
            onShareClick = { shareContentItem, sharingOptionSelectedListener ->
                router.onNavigationStateChanged(
                    NavigationState.Share(shareContentItem) { activityType ->
                        activityType?.let(sharingOptionSelectedListener)
                    }
                )
            },
            navigateToFullScreenPlayer = remember {
                {
                    // The enclosing lambda is created once under remember, so MoreOptionsMenu gets
                    // the same instance on every recomposition.
                    router.onNavigationStateChanged(NavigationState.Retry)
                }
            },
            showSubscribeFailureMessage = router::onShown,
            showBookmarkFailureMessage = {
                router.showErrorDialog()
            },
            dismissDialog = dismissDialog::invoke
        )
    } else {
        // This runs during composition, so every recomposition that sees a non-Loaded state calls
        // dismiss again.
        dismissDialog()
    }
}
