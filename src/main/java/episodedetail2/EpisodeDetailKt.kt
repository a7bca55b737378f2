package episodedetail2

import app.download8.EpisodeDetailException
import kotlinx.coroutines.flow.first
import result.Result2 as Result

// Suspends until the state holds a successful result and returns its broadcast.
suspend fun BroadcastStateProvider.loadBroadcast(): Broadcast {

    // Null and Failure values are skipped, so if no Success ever arrives this never returns.
    val payload = (state.first {
        it is Result.Success<*, *>
    } as Result.Success<Broadcast, EpisodeDetailException>).payload

    return payload
}
