/*
 * Binds and unbinds the media playback service for an activity. A fixed map holds one connection
 * object for each enum entry. bindAll and unbindAll walk the same keys, so unbinding passes the
 * platform the same connection objects that were used to bind.
 */
package com.quarator.sounds.ui.activity

import android.content.Context
import android.content.Intent

import com.quarator.sounds.playback.platform.AndroidMediaService
import services.MediaServiceConnection

class MainActivityServicesBinder (private val context: Context) {

    private val serviceConnections: Map<BoundService, MediaServiceConnection> = mapOf(
        BoundService.MEDIA_SERVICE to MediaServiceConnection()
    )

    private enum class BoundService(val serviceClass: Class<AndroidMediaService>) {
        MEDIA_SERVICE(AndroidMediaService::class.java)
    }

    private fun bindService(service: BoundService) {
        val intent = Intent(context, service.serviceClass)
        // BIND_AUTO_CREATE creates the service if needed for as long as the binding lasts. The
        // null-safe lookup skips any entry that has no connection.
        serviceConnections[service]?.let { connection ->
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun unbindService(service: BoundService) {
        serviceConnections[service]?.let { connection ->
            context.unbindService(connection)
        }
    }

    fun bindAll() {
        serviceConnections.keys.forEach {
            bindService(it)
        }
    }

    fun unbindAll() {
        serviceConnections.keys.forEach {
            unbindService(it)
        }
    }
}
