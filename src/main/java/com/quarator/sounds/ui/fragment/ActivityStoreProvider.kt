package com.quarator.sounds.ui.fragment

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Simple lambda class for providing activity store when required
 */
internal class ActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Reads the activity's store on each call, so view models share the activity's lifetime.
     */
    override fun invoke() = activity.viewModelStore
}
