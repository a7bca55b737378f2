/*
 * Shows more episode options in a plain dialog, inflating the shared options layout and letting
 * MoreEpisodeOptionsFragmentHelper build the controller for the view. The callback keeps the
 * controller in a field. No subscribe or unsubscribe call is made, and onDestroyView only
 * delegates to super.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.MoreEpisodeOptionsViewController

class MoreEpisodeOptionsDialogFragment : DialogFragment() {
    private var viewController: MoreEpisodeOptionsViewController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState, )
        // The lambda parameter shadows the field, so the assignment needs this.
        MoreEpisodeOptionsFragmentHelper.createController(context, this, view) { viewController ->
            this.viewController = viewController
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
