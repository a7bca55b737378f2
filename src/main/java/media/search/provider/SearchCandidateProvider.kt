package media.search.provider

import app.broadcast.ContentItem
import app.module.ModuleItem
import app.util2.ContentException
import java.io.IOException
import java.net.SocketTimeoutException
import media.search.core.SearchResultCallback

/**
 * A source of voice search results. It must answer each search exactly once through the callback.
 */
interface SearchCandidateProvider {
    suspend fun search(query: String, callback: SearchResultCallback)
}

/**
 * Which ContentException a provider reports for a failed fetch.
 */
internal fun Exception.toContentException(): ContentException = when (this) {
    is SocketTimeoutException -> ContentException.TimeoutException
    is IOException -> ContentException.OfflineException
    else -> ContentException.UnavailableException
}

/**
 * The playables that the display modules hold, in module order.
 */
internal fun List<ModuleItem>.playables(): List<ContentItem.Playable> =
    filterIsInstance<ModuleItem.Display>()
        .flatMap { it.data }
        .filterIsInstance<ContentItem.Playable>()
