/*
 * Drives playback only through the media notification's pending intents. It starts the on-now item
 * and waits for PLAYING. It then sends the notification's pause-or-stop action, then its play
 * action, and finally its delete intent, the one sent when the notification is swiped away. After
 * each send it checks the player's status. Actions are told apart by the playback command saved in
 * the intent each one wraps.
 */
package app.mediaservice

import android.app.NotificationManager
import android.content.Context
import app.playback.model.PlayerState
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Media notification: playing posts the notification with its buttons; its pause/stop button's broadcast ends playing,
 * then its play button resumes and swiping it away stops. */
@RunWith(RobolectricTestRunner::class)
class MediaNotificationTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun theNotificationsButtonsAndDismissalDrivePlayback() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val app = RuntimeEnvironment.getApplication()
            val player = AppScreen.services().soundsPlaybackService
            // Every status check polls through AppScreen.waitWithClock, giving only the done
            // condition.
            fun reaches(done: () -> Boolean) = AppScreen.waitWithClock(done = done)
            assertTrue(AppScreen.tapOnNowPlay(activity))
            assertTrue("${player.playbackStatus}", reaches { player.playbackStatus == PlayerState.PLAYING })
            val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            fun shown() = notifications.getNotification(NotificationChannelId.Playback.id)
            // Returns the first action whose wrapped intent carries one of the given commands. It
            // returns null when no playback notification is posted or when no action matches.
            fun button(vararg commands: PlaybackCommand) = shown()?.actions.orEmpty().firstOrNull { shadowOf(it.actionIntent).savedIntent.getSerializableExtra(PlaybackIntents.COMMAND_EXTRA) in commands }
            val stop = button(PlaybackCommand.PAUSE, PlaybackCommand.STOP)
            assertNotNull("${shown()?.actions.orEmpty().map { it.title }}", stop)
            // The expected end state depends on which button the notification offers. If a PAUSE
            // action exists, sending it should leave PAUSED; otherwise the match was STOP and the
            // player should reach STOPPED.
            val stopped = if (button(PlaybackCommand.PAUSE) != null) PlayerState.PAUSED else PlayerState.STOPPED
            stop!!.actionIntent.send()
            // The wait also requires a PLAY action to appear on the reposted notification, because
            // the next step sends it with !!.
            assertTrue("${player.playbackStatus}", reaches { player.playbackStatus == stopped && button(PlaybackCommand.PLAY) != null })
            // the notification now offers play; swiping it away (its delete intent) stops playback
            button(PlaybackCommand.PLAY)!!.actionIntent.send()
            assertTrue("${player.playbackStatus}", reaches { player.playbackStatus == PlayerState.PLAYING })
            // The delete intent is the one sent on swipe-away. Sending it directly stands in for
            // that gesture.
            shown().deleteIntent.send()
            assertTrue("${player.playbackStatus}", reaches { player.playbackStatus == PlayerState.STOPPED })
        } finally {
            server.stop()
        }
    }
}
