/*
 * Does the fragment work for tabs by delegating to FragmentDialogHelper: it creates fragments from
 * a FragmentScreen, commits or adds them into the tabs container, looks them up by tag and
 * switches their accessibility importance. showFragment dismisses dialogs and invokes the
 * close-player callback before committing. restoreTab applies a saved state to a newly created
 * fragment before committing it.
 */
package app.tabs

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import app.sounds.ui.FragmentDialogHelper
import app.sounds.ui.FragmentScreen

/**
 * Helper class to implement tabs as fragments
 */
class TabSupport(
    private val childFragmentSupport: FragmentDialogHelper,
    private val closePlayerCallback: () -> Unit
) {

    /**
     * Show fragment in fragment container
     */
    fun showFragment(
        @IdRes containerId: Int,
        tag: String,
        fragment: Fragment,
        shouldFadeIn: Boolean
    ) {
        childFragmentSupport.dismissDialogs()
        // The callback runs synchronously, before the new fragment is committed.
        closePlayerCallback.invoke()

        childFragmentSupport.commitFragment(
            containerId,
            tag,
            fragment,
            shouldFadeIn
        )
    }

    /**
     * Mark current tab as hidden in accessibility
     */
    fun setFragmentHidden(tabFragment: Fragment) {
        // Hides the view and all its descendants from accessibility services; attachTab and
        // restoreTab set AUTO on their new fragments.
        tabFragment.view?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    /**
     * Find tab fragment by tag
     */
    fun findFragment(tag: String): Fragment? {
        return childFragmentSupport.findFragmentByTag(tag)
    }

    /**
     * Initial selection of selected tab as well as tab stack restoration
     */
    fun attachTab(tabFragment: FragmentScreen, arguments: Bundle?): Fragment {
        val newFragment = tabFragment.createFragment(arguments)
        childFragmentSupport.addFragmentIfAbsent(
            R.id.tabs_fragment_container_view,
            tabFragment.tag,
            newFragment
        )
        newFragment.view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        return newFragment
    }

    /**
     * Restore tab fragment with saved instance state
     */
    fun restoreTab(
        tabFragment: FragmentScreen,
        arguments: Bundle?,
        savedState: Fragment.SavedState?,
        shouldFadeTransition: Boolean
    ) {
        val newFragment = tabFragment.createFragment(arguments)
        if (savedState != null) {
            // setInitialSavedState is only allowed on a fragment that is not yet added to a
            // FragmentManager, so it has to run before the commit below.
            newFragment.setInitialSavedState(savedState)
        }
        childFragmentSupport.commitFragment(
            R.id.tabs_fragment_container_view,
            tabFragment.tag,
            newFragment,
            shouldFadeTransition
        )

        newFragment.view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }
}
