/*
 * Builds on-demand subtitle entries from a connection's URL and a subtitle URL, and names itself
 * with the format name "dash".
 */
package media.resolution

import media.metadata.OnDemandResolvedContentUrl
import media.selection.MediaConnection

class DashSubtitleFormat : SubtitleFormat
{
    override fun createSubtitles(bbcMediaItemConnection: MediaConnection, subtitleUrl: String): OnDemandResolvedContentUrl
    {
        return OnDemandResolvedContentUrl(bbcMediaItemConnection.url, subtitleUrl)
    }

    override val formatName: String
        get() = "dash"
}
