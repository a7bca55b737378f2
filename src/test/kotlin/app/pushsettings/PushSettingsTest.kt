package app.pushsettings

import app.settings.SettingsDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.sounds.ui.TabNavigationFragment
import app.start.AppScreen
import app.ui.binding.SettingsBinding
import app.ui.binding.SwitchLayoutBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import pushsettings.PushNotificationsFragment
import pushsettings.PushNotificationsViewModel
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class PushSettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theNotificationsRowOfSettingsOpensTheSwitchThatStoresThePushPreference() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val settings = SettingsDialogFragment()
            fun shown(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }
            // as My Sounds opens it: inside the tab navigation, which takes the messages settings passes up
            val tabs = shown(activity.supportFragmentManager).single { it is TabNavigationFragment }
            settings.show(tabs.childFragmentManager, "settings")
            assertTrue(AppScreen.waitUntil { settings.view != null })
            val link = SettingsBinding.bind(settings.requireView()).eighthButton
            assertTrue(AppScreen.waitUntil { SettingsBinding.bind(settings.requireView()).notificationSwitch.checkedChangeListener != null })
            link.performClick()

            val push = { shown(activity.supportFragmentManager).singleOrNull { it is PushNotificationsFragment && it.view != null } }
            assertTrue(AppScreen.waitUntil { push() != null })
            val toggle = SwitchLayoutBinding.bind(push()!!.requireView()).switchItem
            assertTrue(AppScreen.waitUntil { toggle.checkedChangeListener != null })
            val before = toggle.isChecked

            toggle.performClick()

            val dependencies = AppScreen.dependencies()
            assertEquals(!before, dependencies.viewFactory.create(PushNotificationsViewModel::class.java).isPushPreferenceOn())
        } finally {
            server.stop()
        }
    }
}
