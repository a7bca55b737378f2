/*
 * Builds a NavigationRouter for a host fragment and gives it two callbacks: one turns a
 * TrackModalState into a dialog in the host's child fragment manager, and one opens the share
 * flow. Each modal state picks a dialog class and tag, using a bottom-sheet variant on compact
 * screens and a dialog variant otherwise. showDialogForNavState passes that pair to
 * showDialogFragment, which merges the host's arguments into the dialog and shows it unless a
 * fragment with the same tag is already attached.
 */
package app.mapping

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.common2.showDialog
import app.downloads.settings.DownloadSettingsDialog
import app.message.core.MessageMarshal
import app.navigation.NavigationState.TrackModalState
import app.sheet.InterruptedDownloadFragment
import app.sheet.SoundsBottomSheetFragment
import app.sounds.ui.FragmentScreen
import app.sounds.ui.shareText
import app.trackoptions.TrackOptionsFragment
import app.trackoptions.TrackOptionsHelper
import app.trackoptions.TrackOptionsSheet
import episodedetail.EpisodeDetailNavMapper
import episodedetail.dialog.moreoptions.MoreOptionsBottomSheetFragment
import episodedetail.dialog.moreoptions.MoreOptionsDialogFragment

class DialogNavigation {
    companion object DialogNavigatorFactory {
        private fun showDialogForNavState(fragment: Fragment, navStateDialog: TrackModalState, isCompactScreen: Boolean) {
            // Compact and wide variants use different tags, so the duplicate check in
            // showDialogFragment only finds dialogs of the same variant.
            val (dialogFragment, fragmentTag) = when (navStateDialog) {
                TrackModalState.Closed -> Pair(DownloadSettingsDialog(), FragmentScreen.DOWNLOADS_SETTINGS_FRAGMENT.tag)
                TrackModalState.Hidden -> {
                    if (isCompactScreen) {
                        Pair(SoundsBottomSheetFragment(), "DownloadInterruptionBottomSheetDialogFragment")
                    } else {
                        Pair(InterruptedDownloadFragment(), "StopQueuedDownloadDialogFragment")
                    }
                }
                TrackModalState.Dismissed -> {
                    if (isCompactScreen) {
                        Pair(MoreOptionsBottomSheetFragment(), "MoreOptionsBottomSheetDialogFragment")
                    } else {
                        Pair(MoreOptionsDialogFragment(), "MoreOptionsDialogFragment")
                    }
                }
                is TrackModalState.TrackModal -> {
                    // Track options go into a new bundle set as the dialog's arguments, so
                    // showDialogFragment later adds the host's arguments into this bundle rather
                    // than replacing it.
                    val bundle = Bundle()
                    TrackOptionsHelper.saveTrackOptions(bundle, navStateDialog.trackNavigationData)

                    if (isCompactScreen) {
                        val fragment = TrackOptionsSheet()
                        fragment.arguments = bundle

                        Pair(fragment, "TrackOptionsBottomSheetDialogFragment")
                    } else {
                        val fragment = TrackOptionsFragment()
                        fragment.arguments = bundle

                        Pair(fragment, "TrackOptionsDialogFragment")
                    }
                }
            }

            showDialogFragment(fragment, dialogFragment, fragmentTag)
        }

        private fun showDialogFragment(fragment: Fragment, dialogFragment: DialogFragment, fragmentTag: String) {
            // If a fragment is already attached under this tag, for example after a quick second
            // tap, the newly built dialog is dropped without being shown.
            if (fragment.childFragmentManager.findFragmentByTag(fragmentTag) == null) {
                // In the track options case the dialog already has arguments, so the host's
                // entries are added with putAll and replace equal keys; in every other case the
                // host's bundle is assigned as is.
                if (dialogFragment.arguments != null) {
                    dialogFragment.arguments?.putAll(fragment.arguments)
                } else {
                    dialogFragment.arguments = fragment.arguments
                }

                dialogFragment.showDialog(fragment.childFragmentManager, fragmentTag)
            }
        }

        fun createViewModel(fragment: Fragment, isCompactScreen: Boolean): NavigationRouter {
            // The journey origin is read from the episode stats data in the host's arguments, so
            // the host must carry that data before the router is built.
            return NavigationRouter(
                EpisodeDetailNavMapper.requireEpisodeStatsData(fragment.arguments).journeyOrigin,
                MessageMarshal(fragment),
                { navStateDialog ->
                    showDialogForNavState(fragment, navStateDialog, isCompactScreen)
                },
                { shareContentItem, sharingOptionSelectedListener ->
                    fragment.shareText(shareContentItem.subject, shareContentItem.body, shareContentItem.appChoiceTitle) { sharingOption ->
                        sharingOptionSelectedListener(sharingOption)
                    }
                }
            )
        }
    }
}
