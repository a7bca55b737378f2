package playback.stats

import app.playback5.PlaybackController
import com.quarator.sounds.statscore.model.StatsContext

/**
 * Gives the stats context of the playback request now playing, or null before any request.
 */
class PlaybackStatsContextProvider(private val playbackService: PlaybackController) {
    fun getStatsContext(): StatsContext? = playbackService.getStatsContext()
}
