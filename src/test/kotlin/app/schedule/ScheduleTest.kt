package app.schedule

import androidx.lifecycle.ViewModelProvider
import app.container4.ContainerViewModel
import app.container4.ScheduleModuleViewModel
import app.start.AppScreen
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.legacymetadata.StationId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.LegacyResult
import stubserver.StubServer
import java.util.Date

/** Station schedule (job 10): the schedule page's module list, given a station and a day as the page does, holds that day's broadcasts. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun listsTheStationsBroadcastsOfTheDay() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val schedule = ViewModelProvider(activity, app.viewFactory)[ScheduleModuleViewModel::class.java].scheduleModuleList
            var modules: List<ContainerViewModel>? = null
            val day = mapOf("serviceId" to StationId("meadow_classics"), "date" to Date())
            schedule.loadModules({ if (it is LegacyResult.LegacySuccess) modules = it.payload }, day)
            assertTrue(AppScreen.waitUntil { modules != null })
            assertEquals(listOf("Meadow Classics"), modules!!.map { it.title })
            assertEquals(3, modules!!.single().items?.size)
        } finally {
            server.stop()
        }
    }
}
