/*
 * Exposes the current track, if any, plus a change notifier.
 */
package app.nowplaying2

import app.common2.ChangeNotifierImpl
import com.quarator.sounds.rms.tracks.Track

interface NowPlayingState {
    val currentTrack: Track?
    val stateEvents: ChangeNotifierImpl<Unit>
}
