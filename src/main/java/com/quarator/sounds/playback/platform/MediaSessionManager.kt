/*
 * Wraps one MediaSessionCompat from the provider: it forwards metadata, extras, playback state and
 * media-button intents to the session and exposes its token. The session's active flag is
 * recomputed from the enabled flag on every setEnabled call and, once subscribeToServices has run,
 * on every player event from the playback service.
 */
package com.quarator.sounds.playback.platform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.quarator.sounds.playback.PlaybackService

@Suppress("DEPRECATION")
class MediaSessionManager(
    applicationContext: Context,
    callback: MediaSessionCompat.Callback,
    platformSessionProvider: () -> MediaSessionCompat = { MediaSessionCompat(applicationContext, "SoundsMediaSession") }
) {
    private var playbackService: PlaybackService? = null
    private var enabled = false
    private var mediaSession = platformSessionProvider()

    init {
        mediaSession.setCallback(callback)
        // Both flags are needed on older platform versions; the class-level @Suppress covers their
        // deprecation.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // At construction enabled is false and no service is attached, so the session starts
        // inactive.
        updateActiveState()
    }

    fun isEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
        updateActiveState()
    }

    fun setMetadata(metadata: MediaMetadataCompat?) {
        mediaSession.setMetadata(metadata)
    }

    fun setExtras(extras: Bundle) {
        mediaSession.setExtras(extras)
    }

    fun setPlaybackState(state: PlaybackStateCompat) {
        mediaSession.setPlaybackState(state)
    }

    fun handleMediaButton(intent: Intent?) {
        MediaButtonReceiver.handleIntent(mediaSession, intent)
    }

    fun release() {
        mediaSession.release()
    }

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    fun subscribeToServices(playbackService: PlaybackService) {
        // The listener reads this.playbackService, so it depends on the assignment below.
        playbackService.playerEventSource.subscribe {
            updateActiveState()
        }
        this.playbackService = playbackService
    }

    private fun updateActiveState() {
        // Active only when enabled is true and isMediaReady() does not return true; a missing
        // service counts as not ready.
        mediaSession.isActive = enabled && playbackService?.isMediaReady() != true
    }
}
