package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment

/**
 * Simple lambda class for providing fragment owner when required
 */
internal class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same fragment, whose own ViewModelStore scopes the view models.
     */
    override fun invoke() = fragment
}
