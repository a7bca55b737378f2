/*
 * Wraps a fragment manager that may be null with helpers that tolerate the null: dismissing open
 * dialog fragments, finding fragments by tag, and swapping a container's content.
 * addFragmentIfAbsent checks the tag first and then calls commitFragment. commitFragment drops the
 * change once the manager's state is saved.
 */
package app.sounds.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider
import com.quarator.sounds.R

class FragmentDialogHelper(private val owner: Fragment, private val fragmentManager: FragmentManager?) {
    fun dismissDialogs() {
        // Only fragments held directly by this manager are checked, and with no manager nothing
        // happens.
        fragmentManager?.fragments?.forEach {
            if (it is DialogFragment) {
                it.dismiss()
            }
        }
    }

    fun findFragmentByTag(tag: String): Fragment? {
        return fragmentManager?.findFragmentByTag(tag)
    }

    fun getParentMessageHandler(): MessageHandler? {
        val parentFragment = owner.parentFragment
        // Gives null when the owner has no parent fragment or the parent is not a
        // MessageHandlerProvider.
        return (parentFragment as? MessageHandlerProvider)?.messageHandler
    }

    fun addFragmentIfAbsent(containerViewId: Int, tag: String, fragment: Fragment) {
        val existingFragment = fragmentManager?.findFragmentByTag(tag)
        // A null manager or a fragment already under the tag leaves the container untouched, and a
        // new fragment goes in without the fade.
        if (fragmentManager != null && existingFragment == null) {
            commitFragment(containerViewId, tag, fragment, false)
        }
    }

    fun commitFragment(containerViewId: Int, tag: String, fragment: Fragment, shouldFadeTransition: Boolean) {
        // AndroidX throws IllegalStateException on commit after state is saved, so here the change
        // is dropped instead.
        if (fragmentManager?.isStateSaved == true) {
            return
        }

        fragmentManager?.beginTransaction()?.let { fragmentTransaction ->
            if (shouldFadeTransition) {
                // The same fade pair serves both enter and exit and both pop enter and pop exit.
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            }

            // Replace removes whatever fragments currently sit in the container before adding this
            // one.
            fragmentTransaction.replace(containerViewId, fragment, tag)
            fragmentTransaction.commit()
        }
    }
}
