/*
 * Maps a resolved KeyValue to a ContentUrl: LiveResolvedContentUrl becomes LiveContentUrl,
 * anything else StandardContentUrl, keeping key and value.
 */
package media.metadata

import uk.co.quarator.smpan.ContentUrl

class ContentUrlMapper {
    fun map(resolvedContentUrl: KeyValue): ContentUrl {
        return if (resolvedContentUrl is LiveResolvedContentUrl)
            LiveContentUrl(resolvedContentUrl.key, resolvedContentUrl.value)
        else
            StandardContentUrl(resolvedContentUrl.key, resolvedContentUrl.value)
    }
}
