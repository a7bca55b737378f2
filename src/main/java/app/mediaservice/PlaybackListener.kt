/*
 * Callbacks for pushing player state and metadata, with the PlaybackActions that apply, and for
 * clearing the session or notification or turning updates on or off.
 */
package app.mediaservice

import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.playback.model.PlayerState
import com.quarator.sounds.legacymetadata.PlayableMetadata

interface PlaybackListener {
	fun updatePlaybackState(newState: PlayerState, actions: PlaybackActions)
	fun clearSession()
	fun setEnabled(enabled: Boolean)

	fun updateMetadata(
		metadata: PlayableMetadata?,
		playQueueMetadata: LegacyPlayQueueMetadata,
		playbackState: PlayerState,
		actions: PlaybackActions
	)

	fun clearNotification()
}
