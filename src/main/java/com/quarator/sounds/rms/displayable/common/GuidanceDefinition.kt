package com.quarator.sounds.rms.displayable.common

import Wb.i_2
import androidx.annotation.Keep

/**
 * warnings is optional; a missing or null key leaves it null.
 */
@Keep
@i_2(generateAdapter = true)
data class GuidanceDefinition(
    val warnings: WarningDefinition?
)
