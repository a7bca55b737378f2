package com.quarator.sounds.ui.fragment

import androidx.lifecycle.ViewModelProvider
import com.quarator.sounds.SoundsContext

/**
 * Simple lambda class for providing SoundsContext factory when required
 */
internal class ActivityFactoryProvider(private val soundsContext: SoundsContext) : () -> ViewModelProvider.Factory {
    /**
     * Asks soundsContext for the factory on every call; nothing is cached here.
     */
    override fun invoke() = soundsContext.viewModelFactory()
}
