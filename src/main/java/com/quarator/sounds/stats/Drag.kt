package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of potential kinds of drag to be sent to stats
 */
@Keep
enum class Drag {
    /**
     * PLAY_SEEK_BAR and the FSP names also exist in Click. As separate enum types, a Drag never
     * equals a Click.
     */
    PLAY_SEEK_BAR,
    FSP_EXPAND,
    FSP_COLLAPSE
}
