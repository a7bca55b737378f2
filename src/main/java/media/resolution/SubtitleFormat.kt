/*
 * Contract to build a key-value subtitle entry from a connection and subtitle URL, and to name the
 * format.
 */
package media.resolution

import media.metadata.KeyValue
import media.selection.MediaConnection

interface SubtitleFormat
{
    fun createSubtitles(bbcMediaItemConnection: MediaConnection, subtitleUrl: String): KeyValue
    val formatName: String
}
