package com.quarator.sounds.rms.modules

import com.quarator.sounds.util.Result2

/**
 * Loads a list of modules; targetParameters go out as query parameters of the request.
 */
interface ModuleListService {
    fun getModules(onResult: (Result2<ModuleList>) -> Unit, targetParameters: Map<String, Any>?)
}
