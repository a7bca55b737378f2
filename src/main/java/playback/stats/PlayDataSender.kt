/*
 * Converts app playback data into the reporter's request type and sends it on a coroutine, logging
 * the outcome. sendData returns at once, without waiting for the report.
 */
package playback.stats

import app.playback12.PlaybackData
import app.rms.PlaybackReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.common2.Logger2
import playback.tracking.PlaybackDataSender
import result.Result2

class PlayDataSender(
    private val playbackDataService: PlaybackReporter,
    private val coroutineScope: CoroutineScope
) : PlaybackDataSender {
    override fun sendData(playbackData: PlaybackData) {
        coroutineScope.launch {
            // Metadata stays null when the input has none; otherwise only serviceId and platform
            // are carried over.
            val rmsPlaybackMetadata = playbackData.metadata?.let { PlaybackReporter.PlaybackDataMetadata(it.serviceId, it.platform) }
            val rmsPlaybackData = PlaybackReporter.PlaybackData(
                action = playbackData.action,
                elapsedTime = playbackData.elapsedTime,
                resourceType = playbackData.resourceType,
                playmode = playbackData.playMode,
                pid = playbackData.pid,
                vpid = playbackData.vpid,
                metadata = rmsPlaybackMetadata
            )
            // report suspends inside the launched coroutine, so its lifetime is tied to
            // coroutineScope.
            val result = playbackDataService.report(rmsPlaybackData)
            // A result that is neither Success nor Failure is not logged.
            if (result is Result2.Success) {
                Logger2.info(PlayDataSender::class.simpleName!!, "Success for sending play data")
            } else if (result is Result2.Failure) {
                Logger2.error(PlayDataSender::class.simpleName!!, "Failure for sending play data")
            }
        }
    }
}
