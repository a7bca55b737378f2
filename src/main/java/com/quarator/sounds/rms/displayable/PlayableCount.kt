/*
 * Holds an integer count together with its display label.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PlayableCount(
    val value: Int,
    val label: String
)
