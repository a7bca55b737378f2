/*
 * Launches the app and picks the sleep timer's first option with a positive duration. It waits up
 * to three seconds for the remaining seconds to drop below that duration, then cancels and expects
 * an inactive timer with zero seconds left.
 */
package app.sleeptimer

import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SleepTimerTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun startedAppsSleepTimerCountsDownTheChosenOptionAndCancels() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val timer = AppScreen.services().sleepTimerService
            val option = timer.options.indexOfFirst { it.minutes > 0 }
            timer.selectOption(option)
            assertTrue(timer.isActive)
            // With a 15-minute option the check is remaining < 900, so it passes once at least one
            // second has been counted down.
            assertTrue(AppScreen.waitUntil(3000) { timer.remainingSeconds < timer.options[option].minutes * 60 })
            timer.cancelTimer()
            assertFalse(timer.isActive)
            assertEquals(0, timer.remainingSeconds)
        } finally {
            server.stop()
        }
    }
}
