/*
 * Shows the same track options menu as a plain dialog instead of a bottom sheet, inflating the
 * shared popup menu layout. Once the view exists, TrackOptionsFragmentHelper builds the controller
 * and hands it back through a callback, which keeps it in viewController.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.TrackOptionsViewController

class TrackOptionsDialogFragment : DialogFragment() {

    private var viewController: TrackOptionsViewController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.popup_options_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
