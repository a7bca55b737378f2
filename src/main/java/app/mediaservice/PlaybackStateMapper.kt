/*
 * Maps the app's PlayerState to PlaybackStateCompat state codes. The when is used as a value with
 * no else branch, so adding a PlayerState value fails to compile until it gets a mapping.
 */
package app.mediaservice

import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import app.playback.model.PlayerState

class PlaybackStateMapper {

    fun toPlaybackStateCode(playbackState: PlayerState): Int {
        return when (playbackState) {
            // IDLE has no code of its own and reports as stopped.
            PlayerState.STOPPED, PlayerState.IDLE -> STATE_STOPPED
            PlayerState.PAUSED -> STATE_PAUSED
            PlayerState.PLAYING -> STATE_PLAYING
            PlayerState.ERROR -> STATE_ERROR
            PlayerState.BUFFERING -> STATE_BUFFERING
        }
    }

}
