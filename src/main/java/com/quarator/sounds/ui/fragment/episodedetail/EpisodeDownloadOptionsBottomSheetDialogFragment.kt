/*
 * Shows an episode's download options in a Material bottom sheet that is forced open to the
 * expanded state once it is laid out. onViewCreated hands the context, fragment and view to
 * EpisodeDownloadOptionsFragmentsHelper. Its callback stores and subscribes the controller, and
 * onDestroyView unsubscribes it, so the subscription lasts only as long as the view.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.EpisodeDownloadOptionsViewController
import com.quarator.sounds.util.ViewAnimations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows the download options for an episode.
 * @see EpisodeDownloadOptionsViewController
 */
class EpisodeDownloadOptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Stays null until the helper's callback runs, and in that case the safe call in onDestroyView
     * skips unsubscribing.
     */
    private var viewController: EpisodeDownloadOptionsViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fully expand the bottom sheet
        ViewAnimations.whenLaidOut(view) {
            // BottomSheetBehavior.from reads the container around the inflated view and throws
            // unless its layout params carry a BottomSheetBehavior.
            val parent = view.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        EpisodeDownloadOptionsFragmentsHelper.createController(requireContext(), this, view) {
            viewController = it
            it.subscribe()
        }
    }
}
