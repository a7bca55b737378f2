/*
 * Coordinates the network repository and the disk cache and publishes config changes to observers.
 * fetchFromNetwork saves and publishes a fetched config only when it differs from the cached one,
 * and it marks fetched on every success. loadConfig prefers the cached copy. The many getters and
 * functions returning the current config or the observable are aliases for getCurrentConfig and
 * configHolder.
 */
package com.quarator.sounds.config.remote

import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success
import result.LegacyResult

class RemoteConfigService(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val remoteConfigDiskCache: RemoteConfigDiskCache
) {
    /**
     * JvmName gives Java callers configHolder() rather than getConfigHolder(), which would clash
     * with the function of that name below.
     */
    @get:JvmName("configHolder")
    val configHolder:Observable<RemoteConfig> = Signal()
    var fetched = false
        private set

    val isFetched: Boolean
        get() = fetched

    @get:JvmName("config")
    val config: RemoteConfig
        get() = getCurrentConfig()

    @get:JvmName("remoteConfig")
    val remoteConfig: RemoteConfig
        get() = getCurrentConfig()

    @get:JvmName("currentConfig")
    val currentConfig: RemoteConfig
        get() = getCurrentConfig()

    val changes: Observable<RemoteConfig>
        get() = configHolder

    fun fetchFromNetwork(onResult: (Result2<RemoteConfig>) -> Unit) {
        remoteConfigRepository.getConfig { result ->
            when (result) {
                is Success -> {
                    val previousCachedConfig = remoteConfigDiskCache.config
                    val newConfig = result.value
                    // Uses RemoteConfig's equals, so an equal refetch skips the disk write and the
                    // publish but still sets fetched.
                    if (newConfig != previousCachedConfig) {
                        remoteConfigDiskCache.saveConfig(newConfig)
                        configHolder.publish(newConfig)
                    }
                    fetched = true
                    onResult(Success(newConfig))
                }
                is Failure -> {
                    // The repository's specific error is dropped, and callers get a bare Error.
                    onResult(Failure(Error()))
                }
            }
        }
    }

    fun fetchRemoteConfig(onResult: (LegacyResult<RemoteConfig>) -> Unit) {
        fetchFromNetwork { result ->
            when (result) {
                is Success -> onResult(LegacyResult.LegacySuccess(result.value))
                is Failure -> onResult(LegacyResult.LegacyFailure(Exception(result.error)))
            }
        }
    }

    fun loadConfig(onResult: (Result2<RemoteConfig>) -> Unit) {
        val cachedConfig = remoteConfigDiskCache.config
        if (cachedConfig != null) {
            onResult(Success(cachedConfig))
        } else {
            // The network is used only when nothing was cached, so a cached config is never
            // refreshed here.
            fetchFromNetwork(onResult)
        }
    }

    fun getConfigHolder(): Observable<RemoteConfig> = configHolder

    fun remoteConfigChanges(): Observable<RemoteConfig> = configHolder

    fun configUpdates(): Observable<RemoteConfig> = configHolder

    fun getCurrentConfig(): RemoteConfig {
        // Throws when no config has been read from disk, saved or fetched yet.
        return remoteConfigDiskCache.config ?: throw IllegalStateException()
    }

    fun getConfig(): RemoteConfig = getCurrentConfig()

    fun getRemoteConfig(): RemoteConfig = getCurrentConfig()

    fun observe(): RemoteConfig = getCurrentConfig()
}
