/*
 * Builds the Cast options the framework uses: a media notification that opens MainActivity, a
 * receiver application id from remote config when one is available, and stopping the receiver app
 * when a session ends.
 */
package com.quarator.sounds.cast

import android.content.Context
import androidx.annotation.Keep
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.activity.MainActivity
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

@Keep
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        val soundsApplication = context.applicationContext as SoundsApplication
        val appDependencies = (soundsApplication.currentContent)
        // Every step in this chain is nullable. Before the app has content or config loaded,
        // remoteConfig is null and no receiver id is set below.
        val remoteConfig = appDependencies?.serviceLocator?.playbackServiceBinderRemoteConfig?.config

        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(MainActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        val builder = CastOptions.Builder()
        remoteConfig?.castConfig?.let { castConfig ->
            castConfig.receiverAppId?.let { receiverAppId ->
                builder.setReceiverApplicationId(receiverAppId)
            }
        }

        return builder
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means no session providers beyond those the framework supplies.
        return null
    }
}
