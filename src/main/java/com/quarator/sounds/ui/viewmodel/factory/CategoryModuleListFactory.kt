package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.ModuleListContract

/**
 * Builds the module list of the category index page; each call gives a new one.
 */
interface CategoryModuleListFactory {
    fun createCategoriesModuleList(): ModuleListContract
}
