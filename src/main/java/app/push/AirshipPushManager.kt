/*
 * Configures and starts the Airship SDK, turns opened notifications into SoundsNotificationInfo
 * values, and passes app preferences through to Airship settings. start() must run first: it calls
 * takeOff, installs the notification listener, and hooks both channel and push-token updates to
 * channelCreatedListener. On each open, the message's first action is resolved to a target id
 * through DeepLinkResolver, and non-Airship payload keys are copied as custom keys. The result
 * goes to notificationListener and is also kept in lastNotification, so a consumer attached later
 * can still read the most recent open.
 */
package app.push

import android.app.Application
import androidx.core.content.ContextCompat
import app.common2.Logger2
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener

/**
 * Wraps Airship setup and callbacks. The setters below return early while UAirship.isFlying() is false,
 * so calls made before start() are dropped, not queued.
 */
class AirshipPushManager(
    private val appKey: String,
    private val appSecret: String,
    private val inProduction: Boolean,
    private val defaultChannelId: String?,
    private val analyticsEnabledOnStartup: Boolean,
    private val application: Application
) {
    companion object

    /**
     * Written only by onNotificationOpened, so it stays null until a notification has been opened.
     */
    var lastNotification: SoundsNotificationInfo? = null
        private set
    var channelCreatedListener: (() -> Unit)? = null
    var notificationListener: ((SoundsNotificationInfo) -> Unit)? = null

    private val deeplinkPrefix =
        application.resources.getString(R.string.deeplink_scheme) + "://" + application.resources.getString(
            R.string.deeplink_host
        )
    private val deeplinkResolver: DeepLinkResolver = DeepLinkResolver(deeplinkPrefix)

    /**
     * These getters go through UAirship.shared(), so they rely on start() having already called
     * takeOff.
     */
    fun getPushToken(): String? = UAirship.shared().getPushManager().getPushToken()
    fun getChannelId(): String? = UAirship.shared().getChannel().getId()
    /**
     * Any platform type other than ANDROID_PLATFORM, including an unrecognised one, is reported as
     * "AMAZON".
     */
    fun getPlatform(): String = when(UAirship.shared().getPlatformType()) {
        UAirship.ANDROID_PLATFORM -> "ANDROID"
        else -> "AMAZON"
    }

    /**
     * Only the first action entry of the message is used; with no action, result is null, while
     * custom keys are collected either way.
     */
    private fun buildNotificationInfo(notificationInfo: NotificationInfo): SoundsNotificationInfo {
        val notificationActionValue = notificationInfo.getMessage().getActions().entries.firstOrNull()

        if (notificationActionValue != null) {
            val container = notificationActionValue.value.getString().let { deeplinkResolver.resolveContainerId(it) }

            return SoundsNotificationInfo(
                id = notificationInfo.getNotificationId(),
                result = container,
                customKeys = collectCustomKeys(notificationInfo)
            )
        } else {
            return SoundsNotificationInfo(
                id = notificationInfo.getNotificationId(),
                result = null,
                customKeys = collectCustomKeys(notificationInfo)
            )
        }
    }

    /**
     * Returns null when the message JSON has no map; otherwise it keeps every key not starting
     * with "com.urbanairship" and stores each value in its toString() form.
     */
    private fun collectCustomKeys(notificationInfo: NotificationInfo): Map<String, String>? {
        return notificationInfo.getMessage().toJsonValue().getMap()
            ?.filter { entry ->
                // Airship's own keys are not passed on as custom keys
                !(entry.key.startsWith("com.urbanairship"))
            }
            ?.associate {
                it.key to it.value.toString()
            }
    }

    fun start() {
        val accentColor: Int = ContextCompat.getColor(application, R.color.t_night_accent)
        val config = AirshipConfigOptions.newBuilder()
            .setAppKey(appKey)
            .setAppSecret(appSecret)
            .setInProduction(inProduction)
            .setNotificationIcon(R.drawable.push_notification_icon)
            .setNotificationAccentColor(accentColor)
            .setAnalyticsEnabled(analyticsEnabledOnStartup)
            .setNotificationChannel(defaultChannelId)
            .build()

        // Everything after this line uses UAirship.shared(), so takeOff must come first.
        UAirship.takeOff(application, config)

        Logger2.log("Airship", "channelId: ${UAirship.shared().getChannel().getId()}")

        UAirship.shared().getPushManager().setNotificationListener(object : NotificationListener {
            override fun onNotificationForegroundAction(
                notificationInfo: NotificationInfo,
                notificationActionButtonInfo: NotificationActionButtonInfo
            ) = Unit

            override fun onNotificationBackgroundAction(
                notificationInfo: NotificationInfo,
                notificationActionButtonInfo: NotificationActionButtonInfo
            ) = false

            override fun onNotificationPosted(notificationInfo: NotificationInfo) = Unit

            // notificationListener is called before lastNotification is updated, and returning
            // false does not claim the open as handled.
            override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
                val notification = buildNotificationInfo(notificationInfo)
                notificationListener?.invoke(notification)
                lastNotification = notification


                return false
            }

            override fun onNotificationDismissed(notificationInfo: NotificationInfo) = Unit
        })

        // Channel updates and push-token updates both fire channelCreatedListener, because push
        // registration needs both a channel id and a token, and either may become available later.
        UAirship.shared().getChannel().addChannelListener { channelId ->
            channelCreatedListener?.invoke()
            Logger2.log("Airship", "onChannelCreated: $channelId")
        }

        UAirship.shared().getPushManager().addPushTokenListener {
            channelCreatedListener?.invoke()
        }

        // User notifications start disabled; setPushEnabled switches them on from the
        // recommendations preference.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(false)
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        if (!UAirship.isFlying()) return

        UAirship.shared().getAnalytics().setEnabled(enabled)
    }
    fun setPushEnabled(enabled: Boolean) {
        if (!UAirship.isFlying()) return

        UAirship.shared().getPushManager().setUserNotificationsEnabled(enabled)
    }
    fun setTags(tags: Set<String>){
        if (!UAirship.isFlying()) return

        UAirship.shared().getChannel().setTags(tags)
    }
}
