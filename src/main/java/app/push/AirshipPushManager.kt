package app.push

import android.app.Application
import androidx.core.content.ContextCompat
import app.common2.Logger2
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import push.PushNotificationListener

/**
 * Wraps Airship setup and callbacks. The setters below return early while UAirship.D() is false,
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
     * Kept so a listener attached after a notification was opened can still report it. It is never
     * cleared here.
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

    fun getPushToken(): String? = UAirship.K().x().M()
    fun getChannelId(): String? = UAirship.K().m().L()
    /**
     * Any platform value other than ANDROID_PLATFORM is reported as "AMAZON".
     */
    fun getPlatform(): String = when(UAirship.K().w()) {
        UAirship.ANDROID_PLATFORM -> "ANDROID"
        else -> "AMAZON"
    }

    private fun buildNotificationInfo(notificationInfo: NotificationInfo): SoundsNotificationInfo {
        // Only the first entry is used, so the map's iteration order decides which action's value
        // is resolved. With no entries, result is null.
        val notificationActionValue = notificationInfo.b().d().entries.firstOrNull()

        if (notificationActionValue != null) {
            val container = notificationActionValue.value.d().let { deeplinkResolver.resolveContainerId(it) }

            return SoundsNotificationInfo(
                id = notificationInfo.c(),
                result = container,
                customKeys = collectCustomKeys(notificationInfo)
            )
        } else {
            return SoundsNotificationInfo(
                id = notificationInfo.c(),
                result = null,
                customKeys = collectCustomKeys(notificationInfo)
            )
        }
    }

    /**
     * Returns null when the source map is null. Values of any type are flattened with toString().
     */
    private fun collectCustomKeys(notificationInfo: NotificationInfo): Map<String, String>? {
        return notificationInfo.b().b().h()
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
        val config = AirshipConfigOptions.e()
            .W(appKey)
            .X(appSecret)
            .n0(inProduction)
            .t0(R.drawable.push_notification_icon)
            .r0(accentColor)
            .U(analyticsEnabledOnStartup)
            .s0(defaultChannelId)
            .Q()

        UAirship.L(application, config)

        Logger2.log("Airship", "channelId: ${UAirship.K().m().L()}")

        UAirship.K().x().h0(object : PushNotificationListener {
            override fun onNotificationForegroundAction(
                notificationInfo: NotificationInfo,
                notificationActionButtonInfo: NotificationActionButtonInfo
            ) = Unit

            override fun onNotificationBackgroundAction(
                notificationInfo: NotificationInfo,
                notificationActionButtonInfo: NotificationActionButtonInfo
            ) = false

            override fun onNotificationPosted(notificationInfo: NotificationInfo) = Unit

            // The listener runs before lastNotification is stored, so it sees the new notification
            // first.
            override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
                val notification = buildNotificationInfo(notificationInfo)
                notificationListener?.invoke(notification)
                lastNotification = notification


                return false
            }

            override fun onNotificationDismissed(notificationInfo: NotificationInfo) = Unit
        })

        // Both this callback and the next call channelCreatedListener, so registration can run
        // more than once.
        UAirship.K().m().B { channelId ->
            channelCreatedListener?.invoke()
            Logger2.log("Airship", "onChannelCreated: $channelId")
        }

        UAirship.K().x().w {
            channelCreatedListener?.invoke()
        }

        // This is the same call setPushEnabled makes, so the app starts with false until the
        // recommendations preference sets it.
        UAirship.K().x().i0(false)
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        if (!UAirship.D()) return

        UAirship.K().h().H(enabled)
    }
    fun setPushEnabled(enabled: Boolean) {
        if (!UAirship.D()) return

        UAirship.K().x().i0(enabled)
    }
    fun setTags(tags: Set<String>){
        if (!UAirship.D()) return

        UAirship.K().m().P(tags)
    }
}
