/*
 * Drives the launched app from My Sounds into Settings against a stub server. It checks that the
 * bound Autoplay row starts checked and that no debug link shows. A tap then stores autoplay off,
 * read back through a newly made SettingsViewModel, and the Licences row opens a dialog with
 * licence text, saved as a PNG.
 */
package app.settings

import app.sounds.ui.LicencesDialogFragment
import app.start.AppScreen
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.ItemWithSwitch
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun mySoundsOpensSettingsWithoutTheDebugMenuWhereTheAutoplayRowStoresAutoplayOffAndLicencesShow() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val settings = SettingsRoute.openSettings(activity)
            // viewWithText hands back the clickable row instead of its label when the label itself
            // isn't clickable, so the cast expects the ItemWithSwitch row.
            val autoplay = SettingsRoute.viewWithText(settings.requireView(), "Autoplay") as ItemWithSwitch?
            assertNotNull(autoplay)
            // the presenter binds the row once the app has bootstrapped
            assertTrue(AppScreen.waitUntil { autoplay!!.checkedChangeListener != null })
            assertTrue(autoplay!!.isChecked)
            // the debug menu is not offered in Settings
            assertNull(SettingsRoute.viewWithText(settings.requireView(), activity.getString(R.string.settings_debug_link)))

            autoplay.performClick()

            val dependencies = AppScreen.dependencies()
            // A view model made after the click reads the stored setting, so false here shows that
            // the tap reached storage and not just the switch.
            assertFalse(dependencies.viewFactory.create(SettingsViewModel::class.java).isAutoplayEnabled())

            // the licences row opens the licence texts the app ships
            SettingsRoute.tap(settings.requireView(), "Licences")
            assertNotNull(SettingsRoute.waitForScreen<LicencesDialogFragment>(activity))
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Support Libraries are licensed under the Apache License"))
            // Written only when the licence text was found, because a failed assertion ends the
            // test first.
            AppScreen.screenshot(activity, File("target/settings-licences.png"))
        } finally {
            server.stop()
        }
    }
}
