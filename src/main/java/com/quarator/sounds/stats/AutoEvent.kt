package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of potential kinds of auto event to be sent to stats
 */
@Keep
enum class AutoEvent {
    /**
     * The only constant, so a when over AutoEvent needs just this one branch to be exhaustive.
     */
    CONNECT
}
