package com.quarator.sounds.rms.displayable.common

import Wb.i_2
import androidx.annotation.Keep

/**
 * type is required and non-null; action may be absent or null.
 */
@Keep
@i_2(generateAdapter = true)
data class ActivityDefinition(
    val type: String,
    val action: String?,
)
