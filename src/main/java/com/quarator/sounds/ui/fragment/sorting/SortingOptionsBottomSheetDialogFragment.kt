/*
 * Shows the sorting options as a bottom sheet that opens fully expanded. It hands its inflated
 * view to SortingOptionsFragmentHelper, which builds the controller once the app is bootstrapped
 * and stores it here.
 */
package com.quarator.sounds.ui.fragment.sorting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.SortingOptionsViewController
import com.quarator.sounds.util.ViewAnimations
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SortingOptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Stays null when the helper returns early, such as when there is no parent fragment.
     */
    private var controller: SortingOptionsViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Open the sheet fully instead of at its peek height
        ViewAnimations.expandWhenAttached(view) {
            // BottomSheetBehavior.from throws unless the view carries that behavior, so this uses
            // the sheet container that holds this content.
            val behavior = BottomSheetBehavior.from(view.parent as View)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        SortingOptionsFragmentHelper.createController(this, view) {
            controller = it
        }
    }
}
