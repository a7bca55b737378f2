/*
 * Suspending contract for reporting a play of a playable, flagging curated playlist plays.
 */
package app.playback9

import app.playable.Playable

interface PlayEventReporter {

    suspend fun reportPlayEvent(playable: Playable, isPlayEventPartOfACuratedPlaylist: Boolean)
}
