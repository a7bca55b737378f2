/*
 * Thirteen font size buckets declared in ascending order, from below 0.8 up to above 2.0, with
 * named steps in between, which @Keep retains.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class FontSize {
    BELOW_ZERO_POINT_EIGHT,
    ZERO_POINT_EIGHT,
    ZERO_POINT_EIGHT_FIVE,
    ZERO_POINT_NINE,
    ONE_POINT_ZERO,
    ONE_POINT_ONE,
    ONE_POINT_ONE_FIVE,
    ONE_POINT_THREE,
    ONE_POINT_FOUR_FIVE,
    ONE_POINT_FIVE,
    ONE_POINT_SEVEN,
    TWO_POINT_ZERO,
    ABOVE_TWO_POINT_ZERO
}
