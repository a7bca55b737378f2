package com.quarator.sounds.ui.fragment

import androidx.lifecycle.ViewModelProvider
import app.bootstrap.AppDependencies

/**
 * Simple lambda class for providing SoundsContext factory when required
 */
internal class PacFactoryProvider(private val soundsContext: AppDependencies) : () -> ViewModelProvider.Factory {
    /**
     * Asks soundsContext for the factory on every call; nothing is cached here.
     */
    override fun invoke() = soundsContext.viewFactory
}
