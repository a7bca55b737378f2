/*
 * Wraps an optional analytics tracker so callers can report session, section, playback and action
 * events without null checks; when the tracker is null, every call does nothing.
 */
package app.analytics

import app.model.BbcSection
import java.util.HashMap
import labels.LabelMap
import playback.position3.PlaybackPositionSource
import tracking.AnalyticsTracker

class AnalyticsForwarder(
    private val echo: AnalyticsTracker?
) {

    fun start() {
        echo?.start()
    }

    /**
     * Returns null when no tracker is set, so a caller can tell a forwarded call from a skipped
     * one.
     */
    fun pauseSession(): Unit? {
        return echo?.pauseSession()
    }

    fun endSession(): Unit? {
        return echo?.endSession()
    }

    fun setProducer(producer: String) {
        echo?.setProducer(producer)
    }

    fun setSoundsContentType() {
        echo?.setSection(BbcSection.SOUNDS)
    }

    fun setPlaybackState(value: PlaybackPositionSource?) {
        echo?.setPlaybackState(value)
    }

    /**
     * Label maps are converted with toMap before forwarding, while trackActionWithMap passes its
     * HashMap through unchanged.
     */
    fun incrementCounter(counterName: String, customLabels: LabelMap) {
        echo?.incrementCounter(counterName, customLabels.toMap())
    }

    fun trackAction(actionType: String, actionName: String, labels: LabelMap) {
        echo?.trackAction(actionType, actionName, labels.toMap())
    }

    fun trackActionWithMap(actionType: String, actionName: String, labels: HashMap<String, String>) {
        echo?.trackAction(actionType, actionName, labels)
    }

}
