/*
 * Shows dialog fragments and sizes their windows; show, showFragment and navigateTo all end in
 * DialogFragment.show with the given tag.
 */
package com.quarator.sounds.util

import androidx.annotation.DimenRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.view.ViewGroup

object FragmentNavigator {

    fun show(fragment: DialogFragment, fragmentManager: FragmentManager, fragmentTag: String) {
        fragment.show(fragmentManager, fragmentTag)
    }

    fun showFragment(fragment: DialogFragment, fragmentManager: FragmentManager, fragmentTag: String) {
        show(fragment, fragmentManager, fragmentTag)
    }

    fun navigateTo(fragment: DialogFragment, fragmentManager: FragmentManager, fragmentTag: String) {
        show(fragment, fragmentManager, fragmentTag)
    }

    /**
     * Does nothing while the fragment has no dialog or window yet; the dimension resources are
     * turned into whole pixels before setLayout.
     */
    fun setDialogSize(fragment: DialogFragment, @DimenRes widthRes: Int, @DimenRes heightRes: Int) {
        val resources = fragment.resources
        fragment.dialog?.window?.setLayout(
            resources.getDimensionPixelSize(widthRes),
            resources.getDimensionPixelSize(heightRes)
        )
    }

    /**
     * The width comes from the resource in pixels, and the height wraps the dialog's content.
     */
    fun setDialogWidth(fragment: DialogFragment, @DimenRes widthRes: Int) {
        fragment.dialog?.window?.setLayout(
            fragment.resources.getDimensionPixelSize(widthRes),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
