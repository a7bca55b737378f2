/*
 * Wraps a platform media session, created through the provider, so the rest of the service sets
 * metadata, playback state and extras in one place and routes media-button intents to it. Whether
 * the session is active depends on two inputs: the casting flag from setCasting, and the player
 * state of an attached cast manager, whose player events re-run the check.
 */
package app.mediaservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.quarator.sounds.cast.CastManager

class MediaSessionController(
	applicationContext: Context,
	callback: MediaSessionCompat.Callback,
	platformSessionProvider: () -> MediaSessionCompat = { MediaSessionCompat(applicationContext, "SoundsMediaSession") }
) {
	private var castSession: CastManager? = null
	private var castActive = false
	private var mediaSession = platformSessionProvider()
	// Kept in one field so detachCastSession removes the same listener instance that
	// attachCastSession added.
	private val onCastSessionChanged = { _: Unit -> updateSessionActive() }

	init {
		mediaSession.setCallback(callback)
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
		// castActive starts false, so a new session starts inactive.
		updateSessionActive()
	}

	// The session is only active while the flag is set and the cast player is not active.
	private fun updateSessionActive() {
		mediaSession.isActive = castActive && castSession?.isPlayerActive() != true
	}

	fun handleMediaButton(intent: Intent?) {
		MediaButtonReceiver.handleIntent(mediaSession, intent)
	}

	fun release() = mediaSession.release()

	fun setCasting(value: Boolean) {
		castActive = value
		updateSessionActive()
	}

	fun setExtras(extras: Bundle) = mediaSession.setExtras(extras)

	fun setMetadata(metadata: MediaMetadataCompat?) = mediaSession.setMetadata(metadata)

	fun setPlaybackState(state: PlaybackStateCompat) = mediaSession.setPlaybackState(state)

	val isCasting: Boolean
		get() = castActive

	val sessionToken: MediaSessionCompat.Token
		get() = mediaSession.sessionToken

	fun attachCastSession(castSessionService: CastManager) {
		castSessionService.playerEvents.addListener(onCastSessionChanged)
		castSession = castSessionService
	}

	fun detachCastSession() {
		castSession?.playerEvents?.removeListener(onCastSessionChanged)
	}
}
