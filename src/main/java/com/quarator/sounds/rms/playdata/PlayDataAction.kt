/*
 * Play event kinds, each paired with its lowercase stats action string.
 */
package com.quarator.sounds.rms.playdata

import androidx.annotation.Keep

@Keep
enum class PlayDataAction(val statsAction: String) {
    Started("started"),
    Paused("paused"),
    Ended("ended"),
    Heartbeat("heartbeat")
}
