/*
 * Three day selection choices, MINUS, PLUS and TODAY, which @Keep retains.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class DaySelection {
    MINUS,
    PLUS,
    TODAY
}
