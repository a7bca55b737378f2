/*
 * A fixed set of tracking keys, each carrying the event name that the TrackingKey interface
 * exposes as eventName.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep
import experiment.TrackingKey

@Keep
enum class PredefinedTrackingKey(override val eventName: String) : TrackingKey {
    LIVE_PLAY_STARTS("LivePlayStarts"),
    ON_DEMAND_PLAY_STARTS("OnDemandPlayStarts"),
    LIVE_COMPLETES("LiveCompletes"),
    ON_DEMAND_COMPLETES("OnDemandCompletes")
}
