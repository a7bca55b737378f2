package app.settings

import app.start.AppScreen
import app.ui.binding.SettingsBinding
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun tappingTheAutoplayRowStoresAutoplayOff() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val settings = SettingsDialogFragment()
            settings.show(activity.supportFragmentManager, "settings")
            assertTrue(AppScreen.waitUntil { settings.view != null })
            val autoplay = SettingsBinding.bind(settings.requireView()).notificationSwitch
            // the presenter binds the row once the app has bootstrapped
            assertTrue(AppScreen.waitUntil { autoplay.checkedChangeListener != null })
            assertTrue(autoplay.isChecked)

            autoplay.performClick()

            val dependencies = AppScreen.dependencies()
            assertFalse(dependencies.viewFactory.create(SettingsViewModel::class.java).isAutoplayEnabled())
        } finally {
            server.stop()
        }
    }
}
