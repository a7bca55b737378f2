/*
 * Starts "On now" playing and then plays the part of the system. It calls the audio focus listener
 * from the app's last focus request directly, and then sends a ringing phone-state broadcast.
 * After each event, `reaches` polls the player's status with waitWithClock. That is needed because
 * the player's thread runs on the device clock, which Robolectric moves only when told.
 */
package app.phonecall

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.telephony.TelephonyManager
import app.playback.model.PlayerState
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Audio focus and call interruption: a passing loss of focus pauses until focus comes back, also when ducked meanwhile; a ringing call pauses. */
@RunWith(RobolectricTestRunner::class)
class InterruptionTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun focusLossAndARingingCallPausePlayback() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            val app = RuntimeEnvironment.getApplication()
            val player = AppScreen.services().soundsPlaybackService
            fun reaches(state: PlayerState) = AppScreen.waitWithClock { player.playbackStatus == state }
            // tapOnNowPlay reports whether the tap happened, and without it no focus request would
            // exist to shadow.
            assertTrue(AppScreen.tapOnNowPlay(activity))
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PLAYING))
            // The recorded request is the one made when playback started, and its listener is the
            // app's own focus handler.
            val focus = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).lastAudioFocusRequest
            focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PAUSED))
            focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PLAYING))
            focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PAUSED))
            // A duckable loss arrives while playback is already paused. The gain that follows must
            // still resume playback, which shows that ducking did not replace the paused-for-focus
            // state.
            focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
            focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PLAYING))
            // The action string and the ringing extra match what the platform sends for an
            // incoming call, and the app's receiver reacts by pausing.
            app.sendBroadcast(Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
            assertTrue("${player.playbackStatus}", reaches(PlayerState.PAUSED))
        } finally {
            server.stop()
        }
    }
}
