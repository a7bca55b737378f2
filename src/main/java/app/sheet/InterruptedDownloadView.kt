package app.sheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.booleanResource
import androidx.fragment.app.Fragment
import app.episode.ui.EpisodeUiState
import app.episodedetail.EpisodeDetailViewModel
import app.mapping.DialogNavigation
import app.navigation.NavigationState
import app.ui.colors.SoundsTheme
import moreoptions.InterruptedDownloadMenu

internal object InterruptedDownloadView {

    /**
     * Creates the underlying Android view that is used to display the interrupted download UI in a
     * dialog fragment.
     */
    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        return inflater.inflate(R.layout.interrupted_download_fragment, container, false)
    }

    /**
     * Binds the interrupted download UI to the view.
     *
     * @param episodeDetailViewModel The view model that provides the episode state.
     *
     * @param view The Android view that contains the UI element into which the content will be bound.
     *
     * @param fragment The fragment whose parent fragment is used to create the navigation router.
     *
     * @param dismissDialog Called when the UI resolves that the dialog should be dismissed.
     */
    fun bindContent(
        episodeDetailViewModel: EpisodeDetailViewModel,
        view: View,
        fragment: Fragment,
        dismissDialog: () -> Unit
    ) = view.findViewById<ComposeView>(R.id.fragment_compose_view).setContent {
        SoundsTheme {
            // Create a navigation router that can be used to navigate to the download settings
            // page.
            val isCompactScreen: Boolean = !booleanResource(id = R.bool.is_compact_width)
            // Owned by the parent fragment rather than the dialog, the same owner whose store
            // holds the episode view model.
            val navigationRouter = DialogNavigation.createViewModel(
                fragment.requireParentFragment(),
                isCompactScreen = isCompactScreen
            )

            // Resolve the UI state for the episode, dismissing the dialog if it is not loaded.
            val uiState = episodeDetailViewModel.uiStateObservable.observeAsState().value
            // observeAsState() starts from the LiveData's current value, which may be null. A null
            // or non-Loaded state dismisses the dialog and renders nothing.
            if (uiState !is EpisodeUiState.Loaded) {
                dismissDialog()
                return@SoundsTheme
            }

            // The download action retries through onDownloadClicked, and the close action reuses
            // dismissDialog.
            InterruptedDownloadMenu(
                primaryTitle = uiState.primaryTitle,
                secondaryTitle = uiState.secondaryTitle,
                downloadInterruptionStatus = uiState.downloadInterruptionStatus,
                downloadUIState = uiState.downloadsUiState,
                dismissDialog = dismissDialog,
                onRetryDownloadButtonClick = episodeDetailViewModel::onDownloadClicked,
                onGoToDownloadsSettingsClick = {
                    val downloadSettingsPage = NavigationState.DownloadSettingsPage(isCompactScreen = isCompactScreen)
                    navigationRouter.onNavigationStateChanged(downloadSettingsPage)
                }
            )
        }
    }
}
