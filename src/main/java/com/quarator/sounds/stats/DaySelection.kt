package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of potential kinds of day selection to be sent to stats
 */
@Keep
enum class DaySelection {
    /**
     * Declaration order gives ordinals 0, 1 and 2, with TODAY last.
     */
    MINUS,
    PLUS,
    TODAY
}
