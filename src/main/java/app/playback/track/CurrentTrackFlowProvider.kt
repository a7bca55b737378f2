/*
 * Exposes the current track id as a flow of nullable strings; CurrentTrackFlowSource implements
 * it.
 */
package app.playback.track

import kotlinx.coroutines.flow.Flow

interface CurrentTrackFlowProvider {
	val trackIdFlow: Flow<String?>
}
