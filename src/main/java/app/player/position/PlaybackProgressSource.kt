/*
 * Supplies normalised progress for live and on-demand playables, or null when none is stored, and
 * a change callback that must be released.
 */
package app.player.position

import app.playable.PlayableId2

interface PlaybackProgressSource {

    fun getProgressForPlayable(id: PlayableId2.Live): Float?

    fun getLiveEdgeProgress(id: PlayableId2.Live): Float?
    fun getDownloadProgress(id: PlayableId2.OnDemandId): Float?
    fun observe(playableId: PlayableId2, onPlaybackProgressChanged: () -> Unit)
    fun release()
}
