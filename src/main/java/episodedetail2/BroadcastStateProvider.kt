/*
 * Publishes the latest broadcast load result, or null, as observable state.
 */
package episodedetail2

import app.download8.EpisodeDetailException
import kotlinx.coroutines.flow.StateFlow
import result.Result2 as Result

interface BroadcastStateProvider {
    val state: StateFlow<Result<Broadcast, EpisodeDetailException>?>
}
