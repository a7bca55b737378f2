/*
 * Holds a keyframe spec for a text animation: after a 1000 ms delay, the value rises from 0 to
 * 0.95 at 3200 ms and falls back to 0 by 6400 ms.
 */
package app.errorui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes

data class CallToActionAnimationValues(
    // animation - text
    val textAnimKeyframes: KeyframesSpec<Float> = keyframes {
        durationMillis = 6400
        delayMillis = 1000
        /**
         * Each easing shapes the segment that starts at its keyframe.
         */
        0.0f at 0 using CubicBezierEasing(0.0f, 0.0f, 0.15f, 1f)
        0.33f at 1800 using LinearOutSlowInEasing
        0.95f at 3200 using LinearOutSlowInEasing
        0.33f at 4600 using CubicBezierEasing(0.5f, 0f, 1f, 0.5f)
        0.00f at 6400
    },
)
