/*
 * Opens the push notification settings screen through My Sounds, then Settings, then its
 * Notifications row. One test checks that toggling the push switch stores the preference. The
 * other turns notifications off on the shadow NotificationManager before launch and checks that an
 * upsell replaces the switch and opens the app's notification settings. Native graphics mode makes
 * the screenshot render real pixels.
 */
package app.pushsettings

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import app.settings.SettingsRoute
import app.start.AppScreen
import com.quarator.sounds.ui.view.widget.ItemWithSwitch
import com.quarator.sounds.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pushsettings.PushNotificationsFragment
import pushsettings.PushNotificationsViewModel
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushSettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** My Sounds → Settings → its Notifications row: the push settings screen. */
    private fun openNotifications(activity: MainActivity): PushNotificationsFragment? {
        // Settings is opened only after "Podcasts" appears, once the main screen has loaded.
        assertTrue(AppScreen.waitFor(activity, "Podcasts"))
        val settings = SettingsRoute.openSettings(activity)
        // the row works once the presenter has bound it
        assertTrue(AppScreen.waitUntil { (SettingsRoute.viewWithText(settings.requireView(), "Autoplay") as ItemWithSwitch?)?.checkedChangeListener != null })
        SettingsRoute.tap(settings.requireView(), "Notifications")
        // waitForScreen may return null, and the assertion fails the test right there instead of
        // later through a !!.
        return SettingsRoute.waitForScreen<PushNotificationsFragment>(activity).also { assertNotNull(it) }
    }

    @Test
    fun theNotificationsRowOfSettingsOpensTheSwitchThatStoresThePushPreference() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val push = openNotifications(activity)
            // As with the Autoplay row, the switch is clicked only once its listener is set,
            // because a click before binding would change the view alone.
            assertTrue(AppScreen.waitUntil { (SettingsRoute.viewWithText(push!!.requireView(), "Push notifications") as ItemWithSwitch?)?.checkedChangeListener != null })
            val toggle = SettingsRoute.viewWithText(push!!.requireView(), "Push notifications") as ItemWithSwitch
            // The starting state is recorded so the test holds whichever default the preference
            // has.
            val before = toggle.isChecked

            toggle.performClick()

            val dependencies = AppScreen.dependencies()
            // The view model is made again through the app's factory and reads the preference
            // back. So the check covers the stored value, not the switch's own checked state.
            assertEquals(!before, dependencies.viewFactory.create(PushNotificationsViewModel::class.java).isPushPreferenceOn())
        } finally {
            server.stop()
        }
    }

    @Test
    fun withNotificationsOffTheNotificationsRowShowsTheUpsellThatOpensTheDeviceSettings() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val app = RuntimeEnvironment.getApplication()
            // Notifications are switched off before launch, so the settings screen sees them off
            // from the start.
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
            val activity = AppScreen.launch()
            val push = openNotifications(activity)
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Turn on notifications in your device settings"))
            // the upsell stands in place of the switch
            assertFalse(AppScreen.texts(activity).contains("Push notifications"))
            AppScreen.screenshot(activity, File("target/push-upsell.png"))

            SettingsRoute.tap(push!!.requireView(), "Turn on notifications in your device settings")

            // The shadow records the intent without starting the activity, and the next two lines
            // check that it is the platform's app notification settings for this package.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened?.action)
            assertEquals(app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        } finally {
            server.stop()
        }
    }
}
