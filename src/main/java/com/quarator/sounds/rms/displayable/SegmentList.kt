/*
 * Holds the list of segment definitions carried under a top-level data key.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class SegmentList (
    val data: List<SegmentDefinition>
)
