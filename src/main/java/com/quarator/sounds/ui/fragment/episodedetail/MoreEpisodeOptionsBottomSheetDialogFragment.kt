/*
 * Shows more episode options in a Material bottom sheet that expands fully once laid out.
 * onViewCreated passes the context, fragment and view to MoreEpisodeOptionsFragmentHelper, and its
 * callback only stores the returned controller. Unlike the download sheets, nothing here
 * subscribes or unsubscribes the controller.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.MoreEpisodeOptionsViewController
import com.quarator.sounds.util.ViewAnimations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MoreEpisodeOptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var viewController: MoreEpisodeOptionsViewController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fully expand the bottom sheet
        ViewAnimations.whenLaidOut(view) {
            // The cast needs the view to have a parent, and from() throws unless that parent's
            // layout params carry a BottomSheetBehavior.
            val parent = view.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The lambda parameter shadows the field, hence the this qualifier.
        MoreEpisodeOptionsFragmentHelper.createController(context, this, view) { viewController ->
            this.viewController = viewController
        }
    }

    /**
     * Only delegates to super, and viewController is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
