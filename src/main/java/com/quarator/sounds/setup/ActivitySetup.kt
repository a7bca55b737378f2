package com.quarator.sounds.setup

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * What every screen of the app sets on its activity: as in MainActivity, devices whose smallest
 * side is at least 600 dp may rotate freely and all others are locked to portrait.
 */
object ActivitySetup {

    private const val TABLET_SIZE = 600

    fun setUp(activity: Activity) {
        activity.requestedOrientation = if (activity.resources.configuration.smallestScreenWidthDp >= TABLET_SIZE) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
