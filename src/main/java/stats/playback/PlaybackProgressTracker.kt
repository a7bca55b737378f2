/*
 * Turns playback events into tracking keys sent through the listener: one start key for each
 * initPlayback call, and a completion key when a playable first crosses 80 percent. A completion
 * counts only when the previous update was for the same pid and below the threshold, so a first
 * update or a switch of pid never completes. Each pid completes at most once per tracker,
 * remembered in completedPids, while lastSeen keeps only the latest update.
 */
package stats.playback

import com.quarator.sounds.rms.experiment.PredefinedTrackingKey
import com.quarator.sounds.statscore.model.PlayableId

class PlaybackProgressTracker {
    private val completedPids: MutableSet<String> = mutableSetOf()
    private var lastSeen: LastSeenProgressPercentageForVpid? = null

    var listener: ((PredefinedTrackingKey) -> Unit)? = null

    fun initPlayback(isLive: Boolean) {
        val trackingKey = if (isLive) PredefinedTrackingKey.LIVE_PLAY_STARTS else PredefinedTrackingKey.ON_DEMAND_PLAY_STARTS
        this.listener?.invoke(trackingKey)
    }

    fun onProgress(
        playableId: PlayableId,
        positionInSeconds: Int,
        durationInSeconds: Int,
        isLive: Boolean,
    ) {
        // Integer percent truncated toward zero, e.g. 245 of 300 seconds gives 81.
        val newProgressPercentage = ((positionInSeconds.toFloat() / durationInSeconds) * 100).toInt()

        if (isCompletionEligible(newProgressPercentage, pid = playableId.pidString)) {
            if (!completedPids.contains(playableId.pidString)) {
                val trackingKey = if (isLive) PredefinedTrackingKey.LIVE_COMPLETES else PredefinedTrackingKey.ON_DEMAND_COMPLETES
                this.listener?.invoke(trackingKey)
                completedPids.add(playableId.pidString)
            }
        }

        // Updated on every call, including the completing one, so the next update compares against
        // this value.
        lastSeen = LastSeenProgressPercentageForVpid(newProgressPercentage, playableId.pidString)
    }

    // Eligible only when the same pid crosses the threshold since the last progress update
    private fun isCompletionEligible(currentProgressPercentage: Int, pid: String): Boolean {
        // Last 79 and now 81 for the same pid gives true; last 75 and now 85 for a different pid
        // gives false.
        val last = lastSeen
        val lastProgress = last?.progressPercentage
        return last != null
                && lastProgress != null
                && currentProgressPercentage >= COMPLETION_THRESHOLD
                && last.pid == pid
                && lastProgress < COMPLETION_THRESHOLD
    }

    private data class LastSeenProgressPercentageForVpid(
        val progressPercentage: Int?,
        val pid: String,
    )

    private companion object {
        private const val COMPLETION_THRESHOLD = 80
    }
}
