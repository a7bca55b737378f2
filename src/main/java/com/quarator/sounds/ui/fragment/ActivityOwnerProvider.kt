package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment

/**
 * Simple lambda class for providing fragment owner when required
 */
internal class ActivityOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same fragment given at construction.
     */
    override fun invoke() = fragment
}
