package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of potential kinds of cast event to be sent to stats
 */
@Keep
enum class CastEvent {
    /**
     * This CONNECT is a separate constant from AutoEvent.CONNECT, and the two never compare equal.
     */
    CONNECT,
    DISCONNECT
}
