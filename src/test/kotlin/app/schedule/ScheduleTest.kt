/*
 * Opens the schedule of the station at the dial's centre from the Schedule button under Listen's
 * dial. It checks that the stub received the request for today's schedule of harbour_fm and that
 * the day's programme is shown. It then taps the date picker's next arrow and expects the next
 * day's request and a "Tomorrow" label. Views are found by walking the whole view tree with
 * `views`.
 */
package app.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.start.AppScreen
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.widget.OnwardJourneyButton
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.time.LocalDate

/**
 * Station schedule: the Schedule button under Listen's station dial opens the schedule of the station at the
 * dial's centre, which shows that station's day; the date picker's next arrow loads the next day.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /**
     * Flattens a view tree depth-first with each parent before its children. For example, a group
     * holding two plain views gives [group, first, second].
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun theDialsScheduleButtonShowsTheStationsDayAndTheNextDay() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            // The tree is searched again on each call because the dial's buttons appear only after
            // loading. A button matches when it is shown and any view inside it is a TextView
            // reading exactly "Schedule".
            fun scheduleButton() = views(activity.window.decorView).filterIsInstance<OnwardJourneyButton>()
                .firstOrNull { button -> button.isShown && views(button).any { it is TextView && it.text.toString() == "Schedule" } }
            val shown = AppScreen.waitUntil { scheduleButton() != null }
            assertTrue(AppScreen.texts(activity).toString(), shown)
            scheduleButton()!!.performClick()
            // LocalDate prints as year-month-day, which is the form the stub's schedule paths use.
            // It takes the date in the device's default zone.
            val today = LocalDate.now()
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/schedules/harbour_fm/$today" in server.requests })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "The Harbour Breakfast"))
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.texts(activity).containsAll(listOf("Harbour FM", "Today")))
            // the date picker's station carousel holds every station
            val stations = views(activity.window.decorView).single { it.id == R.id.recycler_view_5 && it.isShown } as RecyclerView
            assertTrue(AppScreen.waitUntil { stations.adapter?.itemCount == 3 })
            activity.findViewById<View>(R.id.right_icon)!!.performClick()
            // plusDays(1) carries over month and year ends, so the expected path stays right on
            // the last day of a month.
            assertTrue(server.requests.toString(), AppScreen.waitUntil { "GET /rms/schedules/harbour_fm/${today.plusDays(1)}" in server.requests })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Tomorrow"))
        } finally {
            server.stop()
        }
    }
}
