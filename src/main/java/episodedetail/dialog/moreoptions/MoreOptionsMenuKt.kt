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
    // Copied into a local because a delegated property cannot be smart cast to Loaded.
    val uiState by observeAsState(episodeDetailViewModel.uiState)
    val state = uiState
    if (state is EpisodeUiState.Loaded) {
        // Keyed on Unit, so the page view is reported once when this branch enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            state.onMoreOptionsPageViewed()
        }
        // The tertiary title takes the secondary slot when present; otherwise the secondary title
        // is used.
        val moreOptions = MoreOptions(
            primaryTitle = state.primaryTitle,
            secondaryTitle = state.tertiaryTitle ?: state.secondaryTitle,
            imageUrl = state.episodeImageUISource,
            subscribeUiState = state.subscribedUiState,
            bookmarkUiState = state.bookmarkUiState,
            downloadUiState = state.downloadsUiState,
            shareUiState = state.shareUIState
        )
        MoreOptionsMenu(
            moreOptions = moreOptions,
            onAddToPlayQueueClick = {
                state.onAddToPlayQueueButtonClick()
            },
            onAddToPlayQueueReportEvent = {
                state.reportAddToQueueSelectedEvent()
            },
            play = episodeDetailViewModel::play,
            showSuccessAddToQueueToast = router::showSuccessAddToQueueToast,
            showDuplicateItemInQueueToast = router::showDuplicateItemInQueueToast,
            openAddToQueueConfirmation = episodeDetailViewModel::openAddToQueueConfirmation,
            cancelCurrentDownloads = {
                state.downloadsUiState.c().invoke()
            },
            cancelCurrentBundleStreams = {
                state.downloadsUiState.b().invoke()
            },
            onErrorDownloadButtonTapped = episodeDetailViewModel::onErrorDownloadButtonTapped,
            onShareSelected = { shareContentItem, sharingOptionSelectedListener ->
                router.onNavigationStateChanged(
                    NavigationState.Share(shareContentItem, sharingOptionSelectedListener)
                )
            },
            onOpenOfflineSettings = remember {
                {
                    router.onNavigationStateChanged(NavigationState.Retry)
                }
            },
            onGoingAway = router::onShown,
            onNavigateToErrorDialog = {
                router.showErrorDialog()
            },
            onDismiss = dismissDialog::invoke
        )
    } else {
        // Any state other than Loaded closes the dialog at once, so the menu is never shown
        // without episode data.
        dismissDialog()
    }
}
