/*
 * Shows an episode's download options in a plain dialog, using the same layout and controller
 * wiring as the bottom sheet version but without the expand step. The helper's callback keeps the
 * controller and subscribes it once the view exists. onDestroyView then unsubscribes it, pairing
 * each subscription with one view lifetime.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.EpisodeDownloadOptionsViewController

/**
 * Dialog that shows the download options for an episode.
 * @see EpisodeDownloadOptionsViewController
 */
class EpisodeDownloadOptionsDialogFragment : DialogFragment() {
    private var viewController: EpisodeDownloadOptionsViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The field is not cleared afterwards. If the view is recreated, the next callback
        // replaces it.
        viewController?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EpisodeDownloadOptionsFragmentsHelper.createController(requireContext(), this, view) {
            viewController = it
            it.subscribe()
        }
    }
}
