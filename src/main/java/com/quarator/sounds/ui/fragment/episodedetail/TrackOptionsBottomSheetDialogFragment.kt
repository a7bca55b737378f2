/*
 * Shows the track options menu in a bottom sheet, inflating the shared popup menu layout and fully
 * expanding the sheet once it has been laid out. TrackOptionsFragmentHelper builds the controller
 * and passes it back through a callback, which stores it in viewController.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.TrackOptionsViewController
import com.quarator.sounds.util.ViewAnimations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TrackOptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var viewController: TrackOptionsViewController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.popup_options_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This waits for layout so that the view is attached to the sheet container.
        // BottomSheetBehavior.from() reads the behavior from that parent's layout params.
        ViewAnimations.runAfterLayout(view) {
            // Expand the bottom sheet that hosts this view
            (view.parent as View).apply {
                val bottomSheetBehavior = BottomSheetBehavior.from(this)
            bottomSheetBehavior.setState(
                    BottomSheetBehavior.STATE_EXPANDED
                )
            }
        }
        TrackOptionsFragmentHelper.createController(
            context = context,
            fragment = this,
            view = view
        ) { viewController = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
