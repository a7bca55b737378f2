/*
 * Renders the episode detail screen from a view model's observable state and turns most user
 * actions into navigation state changes. episodeDetailScreen observes two LiveData streams and
 * passes the current UI state to episodeDetailPage. That page shows a toolbar above either the
 * loaded content, an error view or a spinner. The detail state separately drives an add-to-queue
 * confirmation dialog, which is drawn only while the UI state is Loaded. Confirming starts
 * playback, runs the loaded state's report callback, hides the router and reloads details;
 * dismissing only reloads.
 */
package app.episode.metadata

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import app.download8.ShowMoreEpisodesNavigationData
import app.episode.ui.EpisodeUiState
import app.episodedetail.EpisodeDetailState
import app.episodedetail.EpisodeDetailViewModel
import app.navigation.NavigationState
import app.navigation.NavigationStateListener
import app.share2.ShareContentItem
import app.ui.impactrail.ErrorView
import app.ui.molecules.ToolBar
import app.ui.molecules.TrackNavigationData

@Composable
private fun addToQueueConfirmation(
    viewModel: EpisodeDetailViewModel,
    router: NavigationStateListener,
    onConfirm: () -> Unit,
) {
    // The lambda given to play requests the Retry navigation state whenever play invokes it; the
    // report, hide and reload steps run once play returns.
    AddToQueueDialog(
        onConfirmButtonClicked = {
            viewModel.play {
                router.onNavigationStateChanged(NavigationState.Retry)
            }
            onConfirm()
            router.onHidden()
            viewModel.loadEpisodeDetails()
        },
        onDismissButtonClicked = viewModel::loadEpisodeDetails,
    )
}

@Composable
private fun dialogContainer(
    uiState: EpisodeUiState?,
    detailState: EpisodeDetailState,
    viewModel: EpisodeDetailViewModel,
    router: NavigationStateListener,
) {
    // Without a Loaded state there is no report callback to pass on, so nothing is drawn even when
    // detailState is Dismissed.
    val state = uiState as? EpisodeUiState.Loaded ?: return
    // Loading draws nothing; only Dismissed shows the confirmation.
    when (detailState) {
        EpisodeDetailState.Loading -> null
        EpisodeDetailState.Dismissed -> addToQueueConfirmation(
            viewModel = viewModel,
            router = router,
            onConfirm = state.reportAddToQueueSelectedEvent,
        )
    }
}

@Composable
fun episodeDetailPage(
    uiState: EpisodeUiState,
    isCompactScreen: Boolean,
    onRetryClick: () -> Unit,
    onNavigateBackClick: () -> Unit,
    onMoreEpisodesClick: (ShowMoreEpisodesNavigationData) -> Unit,
    navigateToDownloadInterruptionModal: () -> Unit,
    navigateToDownloadSettings: () -> Unit,
    navigateToFullScreenPlayer: () -> Unit,
    onTrackMoreOptionsClick: (TrackNavigationData) -> Unit,
    onShareButtonClicked: (ShareContentItem, (String) -> Unit) -> Unit,
    onMoreOptionsClicked: () -> Unit,
    showSubscribeFailureMessage: () -> Unit,
) {
    // The toolbar sits outside the when, so back navigation stays available while loading and
    // after an error.
    Column {
        ToolBar(onNavigateBackClick = onNavigateBackClick)

        when (uiState) {
            is EpisodeUiState.Loaded -> {
                // Report the page view once when the loaded content first appears
                LaunchedEffect(Unit) {
                    // Keyed on Unit, the effect is not restarted when a newer Loaded instance
                    // arrives, so only the first instance's callback runs; leaving the Loaded
                    // branch and coming back runs it again.
                    uiState.onEpisodeDetailPageViewed.invoke()
                }

                ContentView(
                    state = uiState,
                    isCompact = isCompactScreen,
                    onMoreEpisodesClick = onMoreEpisodesClick,
                    navigateToDownloadInterruptionModal = navigateToDownloadInterruptionModal,
                    navigateToDownloadSettings = navigateToDownloadSettings,
                    navigateToFullScreenPlayer = navigateToFullScreenPlayer,
                    onTrackMoreOptionsClick = onTrackMoreOptionsClick,
                    onShareButtonClick = onShareButtonClicked,
                    onMoreOptionsClick = onMoreOptionsClicked,
                    showSubscribeFailureMessage = showSubscribeFailureMessage,
                )
            }
            is EpisodeUiState.Error -> {
                ErrorView(onRetryClick = onRetryClick)
            }
            is EpisodeUiState.Loading -> {
                loadingView()
            }
        }
    }
}

@Composable
fun episodeDetailScreen(
    viewModel: EpisodeDetailViewModel,
    isCompactScreen: Boolean,
    router: NavigationStateListener,
) {
    // observeAsState yields null until each LiveData emits, hence the nullable reads below.
    val uiState = viewModel.uiStateObservable.observeAsState()
    val detailState = viewModel.stateObservable.observeAsState()
    // Nothing is rendered until the first UI state arrives.
    currentUiState(uiState)?.let { stateValue ->
        episodeDetailPage(
            uiState = stateValue,
            isCompactScreen = isCompactScreen,
            onRetryClick = {
                viewModel.observePlayerStatus()
            },
            onNavigateBackClick = remember {
                {
                    router.onNavigationStateChanged(NavigationState.Loading)
                }
            },
            onMoreEpisodesClick = remember<(ShowMoreEpisodesNavigationData) -> Unit> {
                {
                    router.onNavigationStateChanged(NavigationState.Container(it))
                }
            },
            navigateToDownloadInterruptionModal = {
                router.onNavigationStateChanged(NavigationState.Unknown)
            },
            navigateToDownloadSettings = {
                router.onNavigationStateChanged(NavigationState.DownloadSettingsPage(isCompactScreen))
            },
            navigateToFullScreenPlayer = {
                router.onNavigationStateChanged(NavigationState.Retry)
            },
            onTrackMoreOptionsClick = {
                router.onNavigationStateChanged(NavigationState.TrackModal(it))
            },
            onShareButtonClicked = { data, f ->
                router.onNavigationStateChanged(NavigationState.Share(data) { activityType -> activityType?.let(f) })
            },
            onMoreOptionsClicked = {
                router.onNavigationStateChanged(NavigationState.Cancelled)
            },
            showSubscribeFailureMessage = { router.onShown() },
        )
    }
    // The dialog depends only on the detail state being non-null, whether or not the page above
    // was rendered.
    currentDialog(detailState)?.let { dialogState ->
        dialogContainer(
            uiState = uiState.value,
            detailState = dialogState,
            viewModel = viewModel,
            router = router,
        )
    }
}

/**
 * Reading State.value during composition subscribes this composable, so it recomposes on each
 * LiveData emission.
 */
private fun currentUiState(state: State<EpisodeUiState?>): EpisodeUiState? = state.value

private fun currentDialog(state: State<EpisodeDetailState?>): EpisodeDetailState? = state.value
