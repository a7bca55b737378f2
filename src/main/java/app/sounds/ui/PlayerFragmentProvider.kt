package app.sounds.ui

import androidx.fragment.app.Fragment

/**
 * Always returns the same fragment it was constructed with, which becomes the ViewModel store owner.
 */
class PlayerFragmentProvider(private val fragment: Fragment) : () -> Fragment by { fragment }
