/*
 * Forces a remote-config flag to enabled through the debug menu and checks that the choice is kept
 * and that back navigation unwinds. The menu is opened by handing ShowDebugMessage to the tabs'
 * message marshal. Taps then move through three screens in turn: SoundsDialogFragment,
 * ToolbarDialogFragment and FlagOptionsFragment. The chosen option is read back through fresh view
 * models built by the app's view factory, so the read sees stored state, not what the tapped
 * screen holds. Recursive searches of the view tree find the flag list, the flag's label and the
 * toolbar's up arrow.
 */
package app.flags

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debugmenu.SoundsDialogFragment
import app.flags.ui.FlagListItem
import app.flags.ui.FlagOptionsFragment
import app.flags.ui.FlagViewModel
import app.flags.ui.FlagsViewModel
import app.flags.ui.ToolbarDialogFragment
import app.settings.SettingsRoute
import app.start.AppScreen
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import settings.ShowDebugMessage
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FlagsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun forcingARemoteFlagOnInTheDebugMenuIsKept() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // Settings offers no debug menu in this build; the message it would send opens it. Its flags button lists the flags
            AppScreen.tabs(activity).getMessageMarshal().handleMessage(ShowDebugMessage)
            val debug = SettingsRoute.waitForScreen<SoundsDialogFragment>(activity)
            assertNotNull(debug)
            SettingsRoute.tap(debug!!.requireView(), "Feature flags")
            val flags = SettingsRoute.waitForScreen<ToolbarDialogFragment>(activity)
            assertNotNull(flags)
            // The list shows a screenful of flags; a finger scrolls it down to the flag.
            fun list(view: View): RecyclerView? = view as? RecyclerView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
            // Each poll that misses the flag's name scrolls the list 100 px further down. The let
            // yields false either way, so waiting goes on until the text appears or the wait gives
            // up. If no RecyclerView is found, the scroll is skipped and the poll still returns
            // false.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil {
                AppScreen.texts(activity).contains("JWT for live streams") || list(flags!!.requireView())?.scrollBy(0, 100).let { false }
            })
            AppScreen.screenshot(activity, File("target/flags.png"))
            // A flag's name sits on its row's title line.
            fun label(view: View): TextView? =
                if (view is TextView && view.isShown && view.text.toString() == "JWT for live streams") view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { label(group.getChildAt(it)) } }
            // The !! fails if no shown TextView carries exactly that text. Only the first match in
            // tree order is checked against title_text.
            assertEquals(R.id.title_text, label(activity.window.decorView)!!.id)

            SettingsRoute.tap(flags!!.requireView(), "JWT for live streams")
            val options = SettingsRoute.waitForScreen<FlagOptionsFragment>(activity)
            assertNotNull(options)
            val factory = AppScreen.dependencies().viewFactory
            // The empty forever-observer keeps the LiveData active so its value gets filled.
            // single throws if the list holds no flag with that id or holds more than one.
            val jwt = factory.create(FlagsViewModel::class.java).items.also { it.observeForever { } }
                .let { items -> AppScreen.waitUntil { items.value != null }; items.value!! }
                .filterIsInstance<FlagListItem.Flag>().single { it.id.value == "JWT_FOR_LIVE_STREAMS" }
            // Builds a new FlagViewModel on every call, so a second call reflects what was stored
            // after the tap, not state cached in the first model. The returned id comes from the
            // single option marked selected, and single throws if none or several are marked.
            fun selected(): String {
                val flag = factory.create(FlagViewModel::class.java)
                flag.options.observeForever { }
                flag.selectFlag(jwt)
                assertTrue(AppScreen.waitUntil { flag.options.value != null })
                return flag.options.value!!.single { it.isSelected }.id.value
            }
            // Before any tap, the flag follows remote config.
            assertEquals("remote-config", selected())

            SettingsRoute.tap(options!!.requireView(), "Enabled")

            // Tapping the row labelled "Enabled" makes the option with id "enabled" the selected
            // one.
            assertEquals("enabled", selected())

            // On a phone the toolbar's up arrow leads back screen by screen: options, flag list, debug menu.
            fun up(view: View): View? = if (view.isShown && view is ImageButton && view.contentDescription == "Navigate up") view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { up(group.getChildAt(it)) } }
            // The order matters. Each up-arrow click pops the topmost screen, so the loop expects
            // options first, then the flag list, then the debug menu. After each click it waits
            // until no shown fragment is an instance of that class, and the class's simple name
            // becomes the failure message.
            for (screen in listOf(FlagOptionsFragment::class.java, ToolbarDialogFragment::class.java, SoundsDialogFragment::class.java)) {
                assertTrue(up(activity.window.decorView)!!.performClick())
                assertTrue(screen.simpleName, AppScreen.waitUntil { SettingsRoute.shown(activity.supportFragmentManager).none(screen::isInstance) })
            }
        } finally {
            server.stop()
        }
    }
}
