/*
 * Builds the Cast framework options from the app's runtime state when the Cast SDK asks for them.
 * The receiver application id comes from remote config reached through the application's current
 * content and service locator. Cast notifications open MainActivity when tapped. The receiver app
 * is stopped when the session ends. No extra session providers are supplied.
 */
package com.quarator.sounds.playback.cast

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
        // The cast throws ClassCastException if the application context is not a
        // SoundsApplication; currentContent may be null, which makes remoteConfig null.
        val appDependencies = (context.applicationContext as SoundsApplication).currentContent
        val remoteConfig = appDependencies?.serviceLocator?.playbackServiceBinderRemoteConfig?.config

        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(MainActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        val castOptionsBuilder = CastOptions.Builder()
        // If any link in this chain is null, no receiver id is set and the builder's default
        // applies.
        remoteConfig?.castConfig?.receiverAppId?.let {
            castOptionsBuilder.setReceiverApplicationId(it)
        }
        return castOptionsBuilder.setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
