package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment

/**
 * Simple lambda class for providing fragment owner when required
 */
internal class ActivityPacOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same fragment given at construction.
     */
    override fun invoke() = fragment
}
