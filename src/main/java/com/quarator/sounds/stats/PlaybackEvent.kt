/*
 * Names the four playback milestones: live or on-demand start and completion.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class PlaybackEvent {
    LivePlayStart, OnDemandPlayStart, LiveComplete, OnDemandComplete
}
