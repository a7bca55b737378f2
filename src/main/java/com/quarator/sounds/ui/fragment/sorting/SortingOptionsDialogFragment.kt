/*
 * Shows the same sorting options layout as a plain dialog and lets SortingOptionsFragmentHelper
 * build its controller, without the bottom sheet expansion step.
 */
package com.quarator.sounds.ui.fragment.sorting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewcontroller.SortingOptionsViewController

class SortingOptionsDialogFragment : DialogFragment() {

    private var controller: SortingOptionsViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_options_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller arrives through the callback, possibly later, and only if a parent
        // fragment exists and is still added.
        SortingOptionsFragmentHelper.createController(this, view) {
            controller = it
        }
    }
}
