/*
 * Declares the sink that receives each built PlaybackData report.
 */
package playback.tracking

import app.playback12.PlaybackData

interface PlaybackDataSender {
    fun sendData(playbackData: PlaybackData)
}
