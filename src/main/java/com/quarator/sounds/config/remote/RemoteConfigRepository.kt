package com.quarator.sounds.config.remote

import com.quarator.sounds.util.Result2

/**
 * Fetches the remote config; onResult is called once, with the config or the error.
 */
interface RemoteConfigRepository {
    fun getConfig(onResult: (Result2<RemoteConfig>) -> Unit)
}
