package app.container4

import com.quarator.sounds.ui.viewmodel.ModuleViewModel

/**
 * View model that can provide access to its inner ModuleViewModel
 */
interface ModuleHolder {
    /**
     * Returns the module view model this holder currently holds, if any
     */
    fun currentModule(): ModuleViewModel?
}
