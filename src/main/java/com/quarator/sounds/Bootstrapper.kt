package com.quarator.sounds

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.quarator.sounds.deeplink.NotificationPlaybackCommandBroadcastReceiver
import com.quarator.sounds.io.networking.UrlFactory
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.local.config.LocalConfig
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.servicefactory.ServiceFactory
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import uk.co.quarator.httpclient.a
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class Bootstrapper(
    private val serviceFactory: ServiceFactory,
    private val application: SoundsApplication,
    private val networkClient: a,
    private val urlFactory: UrlFactory,
    private val jsonParser: JsonParser,
    private val localConfig: LocalConfig,
    private val errorMonitoringNotifier: ErrorMonitoringNotifier
) {
    private var started = false
    private val pendingCallbacks = mutableListOf<(Result<SoundsContext>) -> Unit>()

    private fun startBootstrap() {
        val existingSoundsContext = application.soundsContext
        if (existingSoundsContext != null) {
            notifyCallbacks(Success(existingSoundsContext))
        } else {
            application.logger.log("Bootstrap start")
            val configService = serviceFactory.createRemoteConfigService(networkClient, urlFactory, localConfig, "1.21.2.12431")
            application.logger.log("Bootstrap fetching remote config")
            configService.loadConfig { result ->
                if (result is Success) {
                    GlobalScope.launch(Dispatchers.Main) {
                        application.logger.log("Bootstrap got remote config")
                        serviceFactory.createRemoteConfigRefresher(configService)


                        // Context creation runs off the main thread; the result is delivered back here
                        val soundsContext = async(Dispatchers.IO) {
                            val appContext = application.applicationContext

                            val soundsContext = serviceFactory.createSoundsContext(appContext, localConfig, result.value, configService, networkClient, urlFactory, jsonParser, errorMonitoringNotifier)

                            // Stored before callbacks run, so any later bootstrap returns this
                            // context at once instead of fetching config again.
                            application.setSoundsContext(soundsContext)

                            registerPlaybackReceiver(soundsContext.components.playbackService, soundsContext.components.statsBroadcastService)

                            application.logger.log("Fetch of experiment")
                            // The context is handed out only after the experiment fetch calls
                            // back; if that callback never fires, no waiting caller is ever
                            // notified.
                            awaitExperimentConfig(soundsContext)
                            application.logger.log("Context creation etc done")
                            return@async soundsContext
                        }.await()
                        // Runs on the main dispatcher, so callbacks are invoked on the main
                        // thread.
                        notifyCallbacks(Success(soundsContext))
                        application.logger.log("Bootstrap complete back on original thread")

                    }
                } else if (result is Failure) {
                    // The config failure's cause is not passed on; callers only see a generic
                    // Error.
                    notifyCallbacks(Failure(Error()))
                }
            }
        }
    }

    private fun registerPlaybackReceiver(playbackService: PlaybackService, statsBroadcastService: StatsBroadcastService) {
        val playbackFilter = IntentFilter()
        playbackFilter.addAction("PlaybackAction")
        val receiver = NotificationPlaybackCommandBroadcastReceiver(playbackService, statsBroadcastService)
        // From API 33, RECEIVER_NOT_EXPORTED keeps the playback action from being delivered by
        // other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.applicationContext.registerReceiver(receiver, playbackFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.applicationContext.registerReceiver(receiver, playbackFilter)
        }
    }

    @Synchronized
    private fun notifyCallbacks(result: Result<SoundsContext>) {
        // Loops until empty because a callback may request again while running; the lock is
        // re-entrant on this thread, so such new callbacks get this same result too.
        while (pendingCallbacks.size > 0) {
            val listCopy = pendingCallbacks.toList()
            listCopy.forEach { callback ->
                callback.invoke(result)
                pendingCallbacks.remove(callback)
            }
        }
    }

    private suspend fun awaitExperimentConfig(soundsContext: SoundsContext) {
        suspendCoroutine<Unit> { cont ->
            soundsContext.components.experimentService.fetchExperimentConfig {
                cont.resume(Unit)
            }
        }
    }

    @Synchronized
    fun requestBootstrap(onResult: (Result<SoundsContext>) -> Unit) {
        pendingCallbacks.add(onResult)
        // Only a caller that finds no other pending callback and no start starts the bootstrap;
        // later callers just queue and receive the same result when it is delivered.
        if (pendingCallbacks.size <= 1 && !started) {
            startBootstrap()
            return
        }
    }
}
