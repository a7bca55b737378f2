/*
 * Builds the app's dependency graph and hands the single result to every caller waiting for it.
 * requestBootstrap queues a callback and starts work only when no earlier callback is queued and
 * started is false. startBootstrap reuses dependencies already stored on the application.
 * Otherwise it fetches remote config, creates the configuration service on the main dispatcher,
 * and builds the component on the IO dispatcher, where it is stored, the playback receiver is
 * registered and the session service is initialized. notifyCallbacks then delivers that one result
 * to all queued callbacks, sharing pendingCallbacks with requestBootstrap under this object's
 * monitor.
 */
package com.quarator.sounds

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import androidx.core.content.ContextCompat
import app.bootstrap.AppDependencies
import app.bootstrap.ExceptionMonitor
import app.container.AppGraph
import app.identity.CurrentActivityTracker
import app.json.JsonCodec
import app.localconfig.LocalConfig
import app.network.UrlBuilder
import app.network4.RequestExecutor
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.deeplink.NotificationPlaybackCommandBroadcastReceiver
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class Bootstrapper(
    private val serviceFactory: AppGraph,
    private val application: SoundsApplication,
    private val networkClient: RequestExecutor,
    private val urlFactory: UrlBuilder,
    private val jsonParser: JsonCodec,
    private val localConfig: LocalConfig,
    private val errorMonitoringNotifier: ExceptionMonitor,
    private val currentActivityLifecycleCallbacks: CurrentActivityTracker,
    private val mainHandler: Handler
) {
    private var started = false
    /**
     * Callbacks waiting for the bootstrap result. requestBootstrap adds them, and notifyCallbacks
     * invokes and removes them.
     */
    private val pendingCallbacks = mutableListOf<(LegacyResult<AppDependencies>) -> Unit>()

    private fun startBootstrap() {
        val existingSoundsContext = application.currentContent
        // If an earlier bootstrap already stored the dependencies on the application, waiting
        // callers get them at once with no network work.
        if (existingSoundsContext != null) {
            notifyCallbacks(LegacySuccess(existingSoundsContext))
        } else {
            application.logger.log("Bootstrap start")
            val configService = serviceFactory.createRemoteConfigService(networkClient, localConfig, "1.21.2.12431")
            application.logger.log("Bootstrap fetching remote config")
            // A successful fetch leads to building the graph. A failed one is reported to all
            // waiting callbacks.
            configService.fetchRemoteConfig { result ->
                if (result is LegacySuccess) {
                    GlobalScope.launch(Dispatchers.Main) {
                        application.logger.log("Bootstrap got remote config")
                        serviceFactory.createConfigurationService(configService, mainHandler)


                        // Context creation runs off the main thread; the result is delivered back here
                        val soundsContext = try {
                            GlobalScope.async(Dispatchers.IO) {
                            val soundsContext = serviceFactory.createAppComponent(application, localConfig, result.payload, configService, networkClient, jsonParser, errorMonitoringNotifier, currentActivityLifecycleCallbacks)

                            // This is stored before receiver registration and session
                            // initialization, so the check at the top of startBootstrap finds it
                            // on any later run.
                            application.currentContent = soundsContext

                            registerPlaybackReceiver(soundsContext.serviceLocator.playbackServiceBinder, soundsContext.serviceLocator.statsBroadcastService)

                            application.logger.log("Fetch of experiment")
                            // The context is handed out only after the experiment fetch has
                            // completed.
                            awaitExperimentConfig(soundsContext)
                            application.logger.log("Context creation etc done")
                            return@async soundsContext
                        }.await()
                        } catch (e: Exception) {
                            notifyCallbacks(LegacyFailure(e))
                            return@launch
                        }
                        notifyCallbacks(LegacySuccess(soundsContext))
                        application.logger.log("Bootstrap complete back on original thread")

                    }
                } else if (result is LegacyFailure) {
                    // The config failure's cause is not passed on; callers only see a generic
                    // Exception.
                    notifyCallbacks(LegacyFailure(Exception()))
                }
            }
        }
    }

    private fun registerPlaybackReceiver(playbackService: PlaybackController, statsBroadcastService: StatsDispatcher) {
        val playbackFilter = IntentFilter()
        playbackFilter.addAction("PlaybackAction")
        // Broadcasts with the action "PlaybackAction" reach this receiver, which holds the
        // playback controller and the stats dispatcher.
        val receiver = NotificationPlaybackCommandBroadcastReceiver(playbackService, statsBroadcastService)
        // From API 33, RECEIVER_NOT_EXPORTED keeps the playback action from being delivered by
        // other apps; below it, ContextCompat does the same with this app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.applicationContext.registerReceiver(receiver, playbackFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(application.applicationContext, receiver, playbackFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    @Synchronized
    private fun notifyCallbacks(result: LegacyResult<AppDependencies>) {
        // The loop iterates a snapshot so that removing each callback after its call does not
        // disturb the iteration. Callbacks added by a reentrant requestBootstrap on the same
        // thread are picked up on the next pass. Example: with [A, B] queued, both get the same
        // result, the list empties and the loop exits.
        while (pendingCallbacks.size > 0) {
            val listCopy = pendingCallbacks.toList()
            listCopy.forEach { callback ->
                callback.invoke(result)
                pendingCallbacks.remove(callback)
            }
        }
    }

    private suspend fun awaitExperimentConfig(soundsContext: AppDependencies) {
        // This runs inside the IO coroutine, so the caller's await returns only after initialize
        // returns.
        soundsContext.serviceLocator.sessionService.initialize()
    }

    @Synchronized
    fun requestBootstrap(onResult: (LegacyResult<AppDependencies>) -> Unit) {
        pendingCallbacks.add(onResult)
        // Example: the first call makes the size 1 and starts the bootstrap. A second call before
        // the result arrives makes the size 2, so it only queues and receives the first run's
        // result.
        if (pendingCallbacks.size <= 1 && !started) {
            startBootstrap()
            return
        }
    }
}
