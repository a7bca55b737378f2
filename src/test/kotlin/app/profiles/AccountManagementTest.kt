package app.profiles

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.identity.whileSignedInOnTheWebPage
import app.settings.SettingsRoute
import app.start.AppScreen
import app.ui.binding.SettingsBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import uk.co.quarator.authtoolkit.profiles.AccountManagementActivity
import mga.shared.bundled_accounts.R as AccountsR

/**
 * Profiles: signed in, the listener opens Settings from My Sounds' toolbar and taps the account row; the
 * account screen lists the account's profiles from the sign-in service. Adding one (a name, a date of birth from the
 * picker, continue) creates it there and makes it the chosen profile, and the list shows it next time.
 */
@RunWith(RobolectricTestRunner::class)
class AccountManagementTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** Settings' account row, reached from My Sounds' toolbar (a tap on its settings item). */
    private fun openAccountScreen(activity: MainActivity): AccountManagementActivity {
        val settings = SettingsRoute.openSettings(activity)
        SettingsBinding.bind(settings.requireView()).playerControls.contentLayout.performClick()
        val device = shadowOf(activity.application)
        assertTrue(AppScreen.waitUntil { device.peekNextStartedActivity() != null })
        settings.dismiss()
        return Robolectric.buildActivity(AccountManagementActivity::class.java, device.nextStartedActivity).setup().get()
    }

    private fun profileRows(accounts: Activity): RecyclerView? = accounts.findViewById(R.id.profilesList)

    @Test
    fun theAccountRowListsTheProfilesAndANewOneIsMadeAndChosen() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "On now"))
            val auth = AppScreen.dependencies().serviceLocator.activityTracker
            whileSignedInOnTheWebPage(auth) {
                val accounts = openAccountScreen(activity)
                // the account holder, then the add-a-profile row
                assertTrue(AppScreen.texts(accounts).toString(), AppScreen.waitUntil { (profileRows(accounts)?.childCount ?: 0) == 2 })
                assertTrue(AppScreen.texts(accounts).toString(), AppScreen.texts(accounts).containsAll(listOf("Local Listener", "listener@example.org")))
                profileRows(accounts)!!.getChildAt(1).performClick()

                assertTrue(AppScreen.waitUntil { accounts.findViewById<View>(AccountsR.id.continue_button)?.isShown == true })
                accounts.findViewById<EditText>(AccountsR.id.display_name_input)!!.setText("Robin")
                val dateOfBirth = accounts.findViewById<EditText>(AccountsR.id.dob_input)!!
                dateOfBirth.requestFocus()
                assertTrue(AppScreen.waitUntil { ShadowDialog.getLatestDialog() is DatePickerDialog })
                val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
                picker.updateDate(2016, 4, 1)
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                assertTrue(AppScreen.waitUntil { dateOfBirth.text.isNotEmpty() })
                accounts.findViewById<View>(AccountsR.id.continue_button)!!.performClick()

                // the greeting names the new profile, which is the one signed in now; it closes after a while
                assertTrue(AppScreen.waitUntil { auth.getDisplayName() == "Robin" })
                assertTrue(AppScreen.texts(accounts).toString(), AppScreen.waitFor(accounts, accounts.getString(R.string.greeting_message, "Robin")))
                assertTrue(AppScreen.waitWithClock(100) { accounts.isFinishing })

                val again = openAccountScreen(activity)
                assertTrue(AppScreen.texts(again).toString(), AppScreen.waitUntil { (profileRows(again)?.childCount ?: 0) == 3 })
                assertTrue(AppScreen.texts(again).toString(), AppScreen.texts(again).containsAll(listOf("Local Listener", "Robin")))
            }
        } finally {
            server.stop()
        }
    }
}
