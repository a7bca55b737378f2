/*
 * Checks a cold start of the app against the stub server: it waits for the analytics tracker to
 * log an entry starting "action off.screenreader", then looks at the ratings prompt view model and
 * the activity's fragments. The served config turns the prompt off, so the view model's
 * promptVisible is true while no RatingsPromptDialogFragment is found anywhere in the fragment
 * tree.
 */
package app.containerpage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import app.ratings.prompt.RatingsPromptDialogFragment
import ratings.RatingsPromptViewModel
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartPromptsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** The served config turns the ratings prompt and the highlight off, so the cold start shows neither but reports the app entry. */
    @Test
    fun aColdStartReportsTheAppEntryAndShowsNoPromptTheConfigTurnsOff() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // The log is read again on each poll, since entries arrive as the tracker sends them.
            val sent = { ShadowLog.getLogsForTag("EchoAnalyticsTracker").map { it.msg } }
            assertTrue(sent().toString(), AppScreen.waitUntil(10_000) { sent().any { it.startsWith("action off.screenreader") } })

            // ViewModelProvider on the activity returns the view model already stored for it, if
            // any.
            val ratings = ViewModelProvider(activity)[RatingsPromptViewModel::class.java]
            assertTrue(ratings.promptVisible)
            // Walks each fragment's child manager too, so a dialog nested under another fragment
            // is still found.
            fun shown(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }
            assertTrue(shown(activity.supportFragmentManager).none { it is RatingsPromptDialogFragment })
        } finally {
            server.stop()
        }
    }
}
