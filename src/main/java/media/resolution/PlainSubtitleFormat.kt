/*
 * Builds live subtitle entries from a connection's URL and a subtitle URL, and names itself with
 * the format name "plain".
 */
package media.resolution

import media.metadata.LiveResolvedContentUrl
import media.selection.MediaConnection

class PlainSubtitleFormat : SubtitleFormat
{
    override fun createSubtitles(bbcMediaItemConnection: MediaConnection, subtitleUrl: String): LiveResolvedContentUrl
    {
        return LiveResolvedContentUrl(bbcMediaItemConnection.url, subtitleUrl)
    }

    override val formatName: String
        get() = "plain"
}
