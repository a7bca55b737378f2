package app.profiles

import androidx.lifecycle.ViewModelProvider
import account.management.view.AccountManagementFragment
import app.settings.SettingsViewModel
import app.start.AppScreen
import com.quarator.sounds.SoundsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import uk.co.quarator.authtoolkit.profiles.AccountManagementActivity

/** Profiles (job 32): the settings' account row opens the toolkit's account management, which finds the profile dependencies the auth manager set and shows its profile list. */
@RunWith(RobolectricTestRunner::class)
class AccountManagementTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theSettingsAccountRowOpensTheProfileList() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            ViewModelProvider(activity, app.viewFactory)[SettingsViewModel::class.java].refreshSession()
            val opened = shadowOf(activity.application).nextStartedActivity
            assertEquals(AccountManagementActivity::class.java.name, opened.component!!.className)

            val accounts = Robolectric.buildActivity(AccountManagementActivity::class.java, opened).setup().get()
            assertFalse(accounts.isFinishing)
            assertTrue(accounts.supportFragmentManager.fragments.single() is AccountManagementFragment)
        } finally {
            server.stop()
        }
    }
}
