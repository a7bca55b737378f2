/*
 * Builds the options controller for an episode's more-options dialog, which must be hosted as a
 * child of EpisodeDetailFragment. createController waits for the application to bootstrap twice,
 * first through the parent fragment's context and then through the dialog's, and checks that each
 * fragment is still added before reading its view model. It then links the dialog's view model to
 * the parent's, sets the artwork size, and wraps a popup menu view in a presenter whose dismissal
 * closes the dialog. Share and delete requests reach the controller as callbacks, and delete goes
 * through confirmDelete.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.download.DeleteDownloadDialog
import app.share3.ShareContentItem
import app.sounds.ui.shareText
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionsMenuView
import com.quarator.sounds.ui.viewcontroller.MoreEpisodeOptionsViewController
import com.quarator.sounds.ui.viewcontroller.PopupOptionsMenuPresenter
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.MoreEpisodeOptionsViewModel
import com.quarator.sounds.util.createAlertDialogBuilderProvider

internal object MoreEpisodeOptionsFragmentHelper {
    /**
     * Notifies the view model that a delete was requested before showing the dialog;
     * deleteEpisodeDownload runs only if the user confirms.
     */
    fun confirmDelete(alertDialogBuilderProvider: () -> AlertDialog.Builder, moreEpisodeOptionsViewModel: MoreEpisodeOptionsViewModel) {
        moreEpisodeOptionsViewModel.onDeleteRequested()
        DeleteDownloadDialog(alertDialogBuilderProvider)
                .showDeleteConfirmation {
                    moreEpisodeOptionsViewModel.deleteEpisodeDownload()
                }
    }

    /**
     * onResult is called at most once. It is never called if either fragment is detached or either
     * whenBootstrapped block does not run.
     */
    fun createController(context: Context?, fragment: DialogFragment, view: View, onResult: (moreEpisodeOptionsViewController: MoreEpisodeOptionsViewController) -> Unit) {
        // Kept for its resources, read later for the artwork dimension.
        val soundsApplication = context?.applicationContext as SoundsApplication

        // Hard cast, so the dialog must be a child of EpisodeDetailFragment or this throws.
        val episodeDetailFragment = fragment.parentFragment as EpisodeDetailFragment
        (episodeDetailFragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped { episodeDetailSoundsContext ->
            val episodeDetailViewModelLazy = episodeDetailFragment.viewModels<EpisodeDetailViewModel> { episodeDetailSoundsContext.viewFactory }
            // View models are only read while the owning fragment is still attached
            if (episodeDetailFragment.isAdded) {
                // Reading the lazy value obtains the view model scoped to the parent fragment.
                val viewModel = episodeDetailViewModelLazy.value

                (fragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val moreEpisodeOptionsViewModelLazy = fragment.viewModels<MoreEpisodeOptionsViewModel> { soundsContext.viewFactory }
                    // The dialog is checked separately, since it can be detached while the parent
                    // stays attached.
                    if (fragment.isAdded) {
                        val moreEpisodeOptionsViewModel = moreEpisodeOptionsViewModelLazy.value
                        val artworkSize = soundsApplication.resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)

                        // The parent's view model is handed over before the controller is built,
                        // so the controller starts with an already linked view model.
                        moreEpisodeOptionsViewModel.setEpisodeDetailViewModel(viewModel)
                        moreEpisodeOptionsViewModel.setArtworkSize(artworkSize)

                        val moreEpisodeOptionsPopupMenuView = PopupOptionsMenuView(view)

                        val presenter = PopupOptionsMenuPresenter(
                                popupOptionsMenuView = moreEpisodeOptionsPopupMenuView,
                                dismissCallback = {
                                    fragment.dismiss()
                                }
                        )
                        // The value that shareText passes to its trailing callback is forwarded to
                        // the parent view model's shareEpisode.
                        val onShareRequested: (ShareContentItem) -> Unit = { shareContentItem ->
                            fragment.shareText(shareContentItem.subject, shareContentItem.body, shareContentItem.appChoiceTitle) {
                                viewModel.shareEpisode(it)
                            }
                        }
                        // Delete is routed through the confirmation dialog rather than deleting
                        // straight away.
                        val onDeleteRequested: () -> Unit = {
                            confirmDelete(context.createAlertDialogBuilderProvider(), moreEpisodeOptionsViewModel)
                        }
                        val resources: Resources = context.resources
                        val controller = MoreEpisodeOptionsViewController(
                                presenter,
                                moreEpisodeOptionsViewModel,
                                onShareRequested,
                                onDeleteRequested,
                                resources
                        )
                        // Reached only when both fragments are added and both bootstrap blocks
                        // have run.
                        onResult(controller)
                    }
                }
            }
        }
    }
}
