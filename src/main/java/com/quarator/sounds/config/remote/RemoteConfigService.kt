package com.quarator.sounds.config.remote

import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success

class RemoteConfigService(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val remoteConfigDiskCache: RemoteConfigDiskCache
) {
    private val configHolder:Observable<RemoteConfig> = Signal()
    var fetched = false
        private set

    fun fetchFromNetwork(onResult: (Result2<RemoteConfig>) -> Unit) {
        remoteConfigRepository.getConfig { result ->
            when (result) {
                is Success -> {
                    val previousCachedConfig = remoteConfigDiskCache.config
                    val newConfig = result.value
                    // An equal config is neither rewritten nor republished, but onResult still
                    // receives it.
                    if (newConfig != previousCachedConfig) {
                        remoteConfigDiskCache.saveConfig(newConfig)
                        configHolder.publish(newConfig)
                    }
                    onResult(Success(newConfig))
                }
                is Failure -> {
                    // The repository's error is dropped, so callers only learn that the fetch
                    // failed.
                    onResult(Failure(Error()))
                }
            }
        }
    }

    fun loadConfig(onResult: (Result2<RemoteConfig>) -> Unit) {
        // A cached config wins, and no network request is made here.
        val cachedConfig = remoteConfigDiskCache.config
        if (cachedConfig != null) {
            onResult(Success(cachedConfig))
        } else {
            fetchFromNetwork(onResult)
        }
    }

    fun getConfigHolder(): Observable<RemoteConfig> = configHolder

    fun getCurrentConfig(): RemoteConfig {
        // Throws until the cache holds a config from disk or from saveConfig.
        return remoteConfigDiskCache.config ?: throw IllegalStateException()
    }
}
