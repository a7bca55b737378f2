package app.start

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.time.Duration

/** The screens a user reaches from the start by touch, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneScreenTest {
    /** Koin keeps one application a process; each test's app is a new process. */
    @After
    fun endProcess() {
        stopKoin()
    }

    /** The top window on the screen: the activity's, or a dialog's over it. */
    private fun topWindow(): View = Touch.windows().last { it.isShown }

    /** Puts a finger down on [view]'s shown part and lifts it off again; true if the touch reached the view. */
    private fun touch(view: View, click: Boolean = false): Boolean {
        val shown = Rect()
        if (!view.getGlobalVisibleRect(shown)) return false
        val root = view.rootView
        fun event(action: Int) = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0)
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN))
        // A control in a scrolling list shows it is pressed once the tap timeout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val reached = view.isPressed
        root.dispatchTouchEvent(event(if (click) MotionEvent.ACTION_UP else MotionEvent.ACTION_CANCEL))
        shadowOf(Looper.getMainLooper()).idle()
        return reached
    }

    /** The faults of the shown screen: a control or text of 0 px or off the screen, a control that a touch doesn't reach. */
    private fun faults(screen: String): List<String> {
        val window = topWindow()
        val faults = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            val control = view.hasOnClickListeners()
            if (control || view is TextView && view.text.isNotBlank()) {
                val name = "$screen: ${view.javaClass.simpleName} ${if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""} '${(view as? TextView)?.text ?: ""}'"
                val shown = Rect()
                when {
                    view.width == 0 || view.height == 0 -> faults += "$name is ${view.width}x${view.height} px"
                    !view.getGlobalVisibleRect(shown) -> if (!inList(view)) faults += "$name is off the screen"
                    control && !touch(view) -> faults += "$name is not reached by a touch"
                }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window)
        return faults
    }

    /** A row of a list that scrolls is off the screen until the list is scrolled to it. */
    private fun inList(view: View): Boolean {
        var parent = view.parent
        while (parent is View) {
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1) || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) return true
            parent = parent.parent
        }
        return false
    }

    @Test
    fun eachScreenFromTheStartShowsItsControlsWhereATouchReachesThem() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "New episodes", 90_000))
            val faults = faults("Listen").toMutableList()
            val tabBar = activity.findViewById<TabLayout>(R.id.tab_layout)!!
            for ((tab, name) in listOf("Search", "My Sounds", "Music", "Podcasts").withIndex()) {
                assertTrue("the $name tab", touch(tabBar.getTabAt(tab + 1)!!.view, click = true))
                AppScreen.waitUntil(5_000) { false }
                faults += faults(name)
            }
            touch(tabBar.getTabAt(2)!!.view, click = true)
            assertTrue(AppScreen.waitUntil { activity.findViewById<View>(R.id.action_settings)?.isShown == true })
            assertTrue("Settings", touch(activity.findViewById(R.id.action_settings)!!, click = true))
            AppScreen.waitUntil(5_000) { false }
            faults += faults("Settings")
            assertTrue(faults.joinToString("\n"), faults.isEmpty())
        } finally {
            server.stop()
        }
    }
}
