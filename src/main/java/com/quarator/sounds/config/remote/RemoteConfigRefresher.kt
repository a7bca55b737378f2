/*
 * Refreshes remote config from the network every 600000 ms (ten minutes), starting as soon as it
 * is constructed. The Timer fires on its own thread, so each tick posts refreshConfig onto
 * handler's thread.
 */
package com.quarator.sounds.config.remote

import android.os.Handler
import java.util.Timer
import java.util.TimerTask

class RemoteConfigRefresher(
    private val remoteConfigService: RemoteConfigService,
    val handler: Handler = Handler()
) {
    init {
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    refreshConfig()
                }
            }
        }
        timer.scheduleAtFixedRate(task, 0, 600000)
    }

    fun refreshConfig() {
        remoteConfigService.fetchFromNetwork { }
    }
}
