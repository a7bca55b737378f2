/*
 * Turns the listener-based CurrentlyPlayingTrackDataSource into a cold flow: each collection emits
 * the current id, forwards every listener update, and stops the source on cancellation.
 */
package app.playback.track

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class CurrentTrackFlowSource(private val currentlyPlayingTrackDataSource: CurrentlyPlayingTrackDataSource) :CurrentTrackFlowProvider {
	override val trackIdFlow: Flow<String?> = callbackFlow {
		try {
			// This is sent before the listener is registered, so a new collector gets a value at
			// once instead of waiting for the next change.
			sendCurrentTrackId()
			registerTrackListener()
			awaitCancellation()
		} finally { // runs on cancellation too, so the data source is always stopped
			stopDataSource()
		}
	}

	private fun ProducerScope<String?>.sendCurrentTrackId() {
		trySend(currentlyPlayingTrackDataSource.trackId)
	}

	private fun ProducerScope<String?>.registerTrackListener() {
		currentlyPlayingTrackDataSource.addTrackStateListener { trySend(it) }
	}

	private fun stopDataSource() {
		currentlyPlayingTrackDataSource.stop()
	}
}
