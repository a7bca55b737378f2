/*
 * Binds and unbinds the media service through a fixed map from each BoundService constant to its
 * ServiceConnection. bindAll and unbindAll walk this map's keys.
 */
package services

import android.content.Context
import android.content.Intent
import com.quarator.sounds.playback.platform.AndroidMediaService

class BoundServiceManager(private val context: Context) {
    /**
     * One connection is created per service, so unbind passes the same object that bind
     * registered, as unbindService requires.
     */
    private val connections = mapOf(
            BoundService.MEDIA_SERVICE to MediaServiceConnection()
    )

    private fun bind(boundService: BoundService) {
        val serviceIntent = Intent(context, boundService.serviceClass)
        connections[boundService]?.let {
            // With BIND_AUTO_CREATE, Android creates the service if needed while this binding
            // exists.
            context.bindService(serviceIntent, it, Context.BIND_AUTO_CREATE)
        }
    }

    private fun unbind(boundService: BoundService) {
        connections[boundService]?.let {
            context.unbindService(it)
        }
    }

    fun bindAll() {
        connections.keys.forEach { bind(it) }
    }

    fun unbindAll() {
        connections.keys.forEach { unbind(it) }
    }

    private enum class BoundService(val serviceClass: Class<AndroidMediaService>) {
        MEDIA_SERVICE(AndroidMediaService::class.java)
    }
}
