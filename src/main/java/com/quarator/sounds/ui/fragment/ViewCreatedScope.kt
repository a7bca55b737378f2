package com.quarator.sounds.ui.fragment

import android.view.View
import app.sounds.ui.TabNavigationFragment
import app.ui.MainNavigationController

/**
 * What the tab host has once its view is created: the fragment itself, its root view and the tab
 * and player sheet navigation built on that view. Handed to the handlers that run once the app is
 * bootstrapped.
 */
class ViewCreatedScope(
    val fragment: TabNavigationFragment,
    val view: View,
    val tabView: MainNavigationController
)
