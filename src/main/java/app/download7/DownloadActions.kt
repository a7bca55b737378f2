/*
 * Starts, cancels and updates playable downloads; only starting returns a result, failing with an
 * offline episode-detail error.
 */
package app.download7

import app.download8.EpisodeDetailException
import app.playable.Playable
import result.Result2

interface DownloadActions {
    fun startDownload(playable: Playable): Result2<Unit, EpisodeDetailException.OfflineError>
    fun cancelDownload(playable: Playable)
    fun updatePlayable(updatedPlayable: Playable)
    fun cancelDownloadByVpid(vpid: String)
}
