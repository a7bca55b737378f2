/*
 * Walks the player from the fourth tab's episode row to the mini player, then to the expanded full
 * player, and then to its play/pause button and speed control. Playback state is polled with
 * waitWithClock because the player runs on the device clock. Views are found by id or content
 * description, and Compose text is reached through Touch.
 */
package app.player

import android.view.View
import android.widget.TextView
import app.playback.model.PlayerState
import app.start.AppScreen
import app.start.Touch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

/** Player controls: an episode played from its row shows the mini player with its title; a tap on the mini player
 * opens the full player, whose own play/pause button pauses and resumes and whose speed's words open the speed choices. */
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theFullPlayersButtonPausesAndResumesAnEpisodePlayedFromItsRow() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "On now"))
            // Waiting for "On now" first ensures the tab layout has been set up before the tab at
            // index 3 is clicked.
            activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.view.performClick()
            assertTrue(AppScreen.waitFor(activity, "The organ at midnight"))
            // The first shown view whose description begins "Play " is taken as the row's play
            // button. Hidden views are skipped because off-screen rows can carry the same
            // description.
            AppScreen.described(activity.window.decorView).first { it.isShown && it.contentDescription.startsWith("Play ") }.performClick()
            val player = AppScreen.services().soundsPlaybackService
            fun reaches(state: PlayerState) = AppScreen.waitWithClock { player.playbackStatus == state }
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PLAYING))
            val panel = activity.findViewById<View>(R.id.first_panel)
            // The panel must be shown and its title must read "Evening Concert" before the tap
            // below. Tapping earlier would hit a panel that is not yet bound.
            assertTrue(AppScreen.waitUntil { panel.isShown && activity.findViewById<TextView>(R.id.title_text_7).text.toString() == "Evening Concert" })
            // A tap on this divider expands the bottom sheet, and the next line reads the state
            // without waiting for it.
            activity.findViewById<View>(R.id.divider_4).performClick()
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(panel).state)
            val playPause = activity.findViewById<View>(R.id.media_button_view)
            assertTrue(playPause.isShown)
            playPause.performClick()
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PAUSED))
            playPause.performClick()
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PLAYING))
            // A screenshot of the expanded player is written to target/ for inspection and is not
            // compared with anything.
            AppScreen.screenshot(activity, File("target/player-controls.png"))
            // a tap on the speed's words opens the speed choices
            assertTrue(Touch.tap(activity, activity.getString(R.string.playback_speed_label, "1")))
            assertTrue(AppScreen.waitUntil { activity.getString(R.string.variableSpeedPlaybackOptionsHeading) in Touch.composeTexts() })
        } finally {
            server.stop()
        }
    }
}
