package player.events

import app.metrics.MediaProgress

/**
 * Receives media progress. PausedStatsSubscriber implements it to keep the latest position.
 */
interface ProgressListener {
    fun onProgress(mediaProgress: MediaProgress)
}
