/*
 * Builds the app's dependency graph once and hands the result to every caller waiting for it.
 * addCallback queues a callback, and only the first pending callback starts a run. startBootstrap
 * reuses application.currentContent if it is already set; otherwise it fetches remote config, and
 * launchContextCreation builds the graph on an IO thread. Every path ends in notifyCallbacks,
 * which gives one LegacyResult to all queued callbacks and empties the queue, so the next
 * addCallback begins a new run.
 */
package app.bootstrap

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import androidx.core.content.ContextCompat
import app.container.AppGraph
import app.deeplink.PlaybackActionReceiver
import app.identity.CurrentActivityTracker
import app.json.JsonCodec
import app.localconfig.LocalConfig
import app.network4.RequestExecutor
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.config.remote.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class AppBootstrapper(
    private val serviceFactory: AppGraph,
    private val application: SoundsApplication,
    private val networkClient: RequestExecutor,
    private val jsonParser: JsonCodec,
    private val localConfig: LocalConfig,
    private val exceptionMonitoringNotifier: ExceptionMonitor,
    private val currentActivityLifecycleCallbacks: CurrentActivityTracker,
    private val mainHandler: Handler
) {
    /**
     * Callbacks waiting for the current run; a non-empty list means a run is in progress, and the
     * two methods that change it are synchronized on this instance.
     */
    private val pendingCallbacks = mutableListOf<((LegacyResult<AppDependencies>) -> Unit)>()

    private fun startBootstrap() {
        val currentContent = application.currentContent
        // A graph already stored on the application is delivered at once, still inside
        // addCallback's lock, without fetching remote config.
        if (currentContent != null) {
            notifyCallbacks(LegacySuccess(currentContent))
        } else {
            application.logger.log("Bootstrap start")
            val remoteConfigService = serviceFactory.createRemoteConfigService(
                networkClient,
                localConfig,
                "2.20.2.21948"
            )
            application.logger.log("Bootstrap fetching remote config")

            remoteConfigService.fetchRemoteConfig { result ->
                if (result is LegacySuccess) {
                    launchContextCreation(remoteConfigService, result)
                } else if (result is LegacyFailure) {
                    notifyCallbacks(LegacyFailure(Exception()))
                }
            }
        }
    }

    /**
     * The experiment service is initialised first; initialiseContext then restores overrides from
     * its getExperiments result, passing the same service as well.
     */
    private suspend fun createContext(context: AppDependencies) {
        context.serviceLocator.sessionService.initialize()
        initialiseContext(context)
    }

    private fun initialiseContext(context: AppDependencies) {
        context.serviceLocator.sessionProvider.restoreOverrides(
            context.serviceLocator.sessionService.getExperiments(),
            context.serviceLocator.sessionService
        )
    }

    private fun launchContextCreation(
        remoteConfigService: RemoteConfigService,
        result: LegacySuccess<RemoteConfig>
    ) {
        // The main dispatcher runs the configuration service setup and the result delivery, while
        // the graph creation below is moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            application.logger.log("Bootstrap got remote config")
            serviceFactory.createConfigurationService(remoteConfigService, mainHandler)
            val deferred = async(Dispatchers.IO) {
                val outcome: LegacyResult<AppDependencies> = try {
                    val appDependencies = serviceFactory.createAppComponent(
                        application,
                        localConfig,
                        result.payload,
                        remoteConfigService,
                        networkClient,
                        jsonParser,
                        exceptionMonitoringNotifier,
                        currentActivityLifecycleCallbacks
                    )
                    // From here on, startBootstrap takes the early path for any later callback,
                    // even though the steps below have not run yet.
                    application.currentContent = appDependencies
                    registerPlaybackReceiver(
                        appDependencies.serviceLocator.playbackServiceBinder,
                        appDependencies.serviceLocator.statsBroadcastService
                    )
                    application.logger.log("Fetch of experiment")
                    createContext(appDependencies)
                    application.logger.log("Context creation etc done")
                    LegacySuccess(appDependencies)
                } catch (e: Exception) {
                    LegacyFailure(e)
                }
                outcome
            }
            // await resumes on the main dispatcher, so callbacks are invoked on the main thread.
            notifyCallbacks(deferred.await())
            application.logger.log("Bootstrap complete back on original thread")
        }
    }

    private fun registerPlaybackReceiver(
        playbackService: PlaybackController, statsBroadcastService: StatsDispatcher
    ) {
        val filter = IntentFilter()
        filter.addAction("PlaybackAction")
        // The receiver gets the new graph's playback controller and stats dispatcher and is
        // registered on the application context, not on an activity.
        val receiver = PlaybackActionReceiver(
            playbackService,
            statsBroadcastService
        )
        // The flag overload needs API 33; below it, ContextCompat guards the receiver with this
        // app's own signature permission instead. Either way only broadcasts from this app are
        // delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.applicationContext.registerReceiver(
                receiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            ContextCompat.registerReceiver(application.applicationContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    @Synchronized
    private fun notifyCallbacks(result: LegacyResult<AppDependencies>) {
        // The outer loop repeats until the queue is empty, so a callback that calls addCallback
        // during delivery (the lock is reentrant) gets the same result: with A queued, A adds B,
        // size is 2 so no new run starts, A is removed, and the next pass invokes B.
        while (pendingCallbacks.size > 0) {
            pendingCallbacks.toList().forEach {
                it.invoke(result)
                // Remove callback after called, we duplicate the list above to allow modification
                // of pendingCallbacks
                pendingCallbacks.remove(it)
            }
        }
    }

    @Synchronized
    fun addCallback(onResult: (LegacyResult<AppDependencies>) -> Unit) {
        pendingCallbacks.add(onResult)
        // An earlier callback means a run is already under way, and that run will deliver to this
        // one too.
        if (pendingCallbacks.size > 1) {
            return
        }
        startBootstrap()
    }

}
