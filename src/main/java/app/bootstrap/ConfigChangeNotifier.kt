/*
 * Sends each remote config update to the registered listeners, passing status.on, and runs every
 * listener in its own coroutine in the given scope.
 */
package app.bootstrap

import com.quarator.sounds.config.remote.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import playback.control.ListenerRegistry
import com.quarator.sounds.config.remote.RemoteConfigService

/**
 * Observes Remote Config changes and notifies any application-wide listeners.
 */
class ConfigChangeNotifier(
    remoteConfigService: RemoteConfigService,
    applicationMainCoroutineScope: CoroutineScope
) : ListenerRegistry {
    /**
     * Only listeners added before an update receive it; earlier updates are not replayed to later
     * listeners.
     */
    private val listeners = mutableListOf<suspend (Boolean) -> Unit>()

    init {
        remoteConfigService.configUpdates().subscribe { remoteConfig: RemoteConfig ->
            listeners.forEach { listener ->
                applicationMainCoroutineScope.launch {
                    listener(remoteConfig.status.on)
                }
            }
        }
    }

    override fun addListener(listener: suspend (Boolean) -> Unit) {
        listeners.add(listener)
    }
}
