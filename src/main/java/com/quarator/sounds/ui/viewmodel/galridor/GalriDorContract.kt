package com.quarator.sounds.ui.viewmodel.galridor

import com.quarator.sounds.stats.Page
import com.quarator.sounds.ui.viewmodel.ModuleViewModel

/**
 * What the My Sounds screen asks of its view model: the module on show and its page views.
 */
interface GalriDorContract {
    fun getCurrentModuleViewModel(): ModuleViewModel?

    fun trackPage(page: Page)
}
