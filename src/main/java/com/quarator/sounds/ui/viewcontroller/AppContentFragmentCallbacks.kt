package com.quarator.sounds.ui.viewcontroller

/**
 * What AppContentFragmentController asks its fragment to show: the sign-in screen while signed
 * out, the tab navigation once signed in.
 */
interface AppContentFragmentCallbacks {
    fun showSignInFragment()

    fun showNavigationFragment()
}
