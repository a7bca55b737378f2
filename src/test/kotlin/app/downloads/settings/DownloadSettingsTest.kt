/*
 * Two checks of the download settings. The first sets the quality on the download settings view
 * model, obtained from the app's own view factory, and reads the bitrate the download manager
 * gives for a download started earlier. The second opens the settings from the episode page's
 * mobile-data prompt and leaves them, first by Back and then by the up arrow, expecting the
 * episode page's More options to return each time.
 */
package app.downloads.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import app.download.EpisodeDownload
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.metadata.model.DownloadQuality
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Download settings: the quality chosen in the download settings is the bitrate the download manager asks the media selector for. */
@RunWith(RobolectricTestRunner::class)
class DownloadSettingsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theChosenQualityIsTheBitrateADownloadUses() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            // currentContent is the app's dependency holder; !! fails the test if it is not yet
            // set.
            val app = (activity.application as SoundsApplication).currentContent!!
            val vpid = EpisodeDownload.start(app, "e_breakfast_1")
            // The quality is set after the download has started, and the assertion below expects
            // the bitrate to follow it: HIGH gives 320.
            ViewModelProvider(activity, app.viewFactory)[DownloadSettingsViewModel::class.java].downloadQuality = DownloadQuality.HIGH
            assertEquals(320, app.serviceLocator.settingsStore.downloadManager!!.getBitrateForVpid(vpid))
        } finally {
            server.stop()
        }
    }

    /**
     * Only a shown ImageButton described as Navigate up matches. A hidden group is still searched,
     * but hidden buttons inside it never match.
     */
    private fun upArrow(view: View): View? = if (view.isShown && view is ImageButton && view.contentDescription == "Navigate up") view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { upArrow(group.getChildAt(it)) } }

    /** Opened from the episode page's mobile-data prompt, the download settings return to the page by the up arrow and by Back. */
    @Test
    fun downloadSettingsOpenedFromTheMobileDataPromptReturnToTheEpisodePage() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            // Back runs first and up second on the same activity, so the up pass also proves the
            // prompt works again after returning.
            for (leave in listOf("back", "up")) {
                // Robolectric's network is mobile and mobile downloads start off, so a download asks first.
                assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose("Download") } && AppScreen.waitWithClock(100) { Touch.tapCompose("Go to download settings") })
                // A shown switch_item_2 marks that the download settings screen is on top.
                assertTrue(AppScreen.waitWithClock(100) { activity.findViewById<View>(R.id.switch_item_2)?.isShown == true })
                // Confirms the episode page's More options is no longer shown while the settings
                // are open.
                assertFalse("More options" in Touch.composeTexts())
                if (leave == "up") assertTrue(upArrow(activity.window.decorView)!!.performClick()) else activity.onBackPressed()
                // The message names the way of leaving that failed.
                assertTrue(leave, AppScreen.waitWithClock(100) { "More options" in Touch.composeTexts() })
            }
        } finally {
            server.stop()
        }
    }
}
