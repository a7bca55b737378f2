package com.quarator.sounds.rms.displayable.common

import Wb.i_2
import androidx.annotation.Keep

/**
 * value is a required Int; only label may be missing or null.
 */
@Keep
@i_2(generateAdapter = true)
data class DurationDefinition(
    val value: Int,
    val label: String?
)
