/*
 * Contract for storing module view model lists by id and taking them back.
 */
package app.viewmodel.cache

import app.container4.RmsModuleViewModel

interface ViewModelCache {
    fun store(id: String, viewModels: List<RmsModuleViewModel>)
    fun take(id: String): List<RmsModuleViewModel>?
}
