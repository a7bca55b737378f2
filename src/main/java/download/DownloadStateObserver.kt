/*
 * Forwards per-vpid download state events from the controller to a caller-supplied PlaybackState
 * callback, and answers one-off state queries. Each PlayableId2 goes through PlayableMapper and
 * then LegacyPlayableIdMapper to obtain its vpid. One shared callback instance is registered for
 * every observed vpid and forwards to a single stored listener. As a result, the listener from the
 * latest observeState call receives events for all vpids still registered.
 */
package download

import app.download.DownloadController
import app.download.DownloadState
import app.download.DownloadStateChangeEvent
import app.download7.DownloadStateDataSource
import app.download8.PlaybackState
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.mapping.PlayableMapper
import app.playable.PlayableId2

class DownloadStateObserver(
    private val downloadService: DownloadController,
    private val playableIdAdapter: LegacyPlayableIdMapper,
) : DownloadStateDataSource {

    private var stateListener: ((PlaybackState) -> Unit)? = null
    /**
     * Held in one val so removeStateListener receives the same reference that addStateListener
     * got. An event without download progress is treated as 0.0.
     */
    private val stateChangedCallback: (DownloadStateChangeEvent) -> Unit = {
        val state = it.newState.toDownloadState(it.downloadProgress?.progress ?: 0.0F)
        stateListener?.invoke(state)
    }

    /**
     * getState calls this without a percentage, so a Downloading item reports InProgress(0.0)
     * there, while events carry the real progress.
     */
    private fun DownloadState.toDownloadState(percentage: Float = 0.0F): PlaybackState {
        return when(this) {
            DownloadState.NotDownloadable -> PlaybackState.NotStarted
            DownloadState.NotDownloaded -> PlaybackState.Unavailable
            DownloadState.Queued -> PlaybackState.Unknown
            DownloadState.Downloading -> PlaybackState.InProgress(percentage)
            DownloadState.Downloaded -> PlaybackState.Completed
            DownloadState.Errored -> PlaybackState.Expired
        }
    }

    override fun observeState(id: PlayableId2, onStateChanged: (PlaybackState) -> Unit) {
        val mediaIdentifier = PlayableMapper.toPlayableId(id)
        val legacyId = playableIdAdapter.toLegacyPlayableId(mediaIdentifier)
        // Replaces any earlier listener, including one given for a different id.
        stateListener = onStateChanged
        downloadService.addStateListener(legacyId.vpid, stateChangedCallback)
    }

    override fun removeStateObserver(id: PlayableId2) {
        val mediaIdentifier = PlayableMapper.toPlayableId(id)
        val legacyId = playableIdAdapter.toLegacyPlayableId(mediaIdentifier)
        // Only the controller registration for this vpid is removed; the stored listener stays
        // set.
        downloadService.removeStateListener(legacyId.vpid, stateChangedCallback)
    }

    override fun getState(id: PlayableId2): PlaybackState {
        val mediaIdentifier = PlayableMapper.toPlayableId(id)
        val legacyId = playableIdAdapter.toLegacyPlayableId(mediaIdentifier)
        return downloadService.getDownloadState(legacyId.vpid).toDownloadState()
    }
}
