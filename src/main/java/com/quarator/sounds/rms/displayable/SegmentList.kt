package com.quarator.sounds.rms.displayable

import Wb.i_2
import androidx.annotation.Keep

/**
 * data is required, and an empty array still yields a SegmentList with an empty list.
 */
@i_2(generateAdapter = true)
@Keep
data class SegmentList (
    val data: List<SegmentDefinition>
)
