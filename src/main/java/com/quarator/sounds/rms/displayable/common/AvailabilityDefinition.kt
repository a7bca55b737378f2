package com.quarator.sounds.rms.displayable.common

import Wb.i_2
import androidx.annotation.Keep
import java.util.Date

/**
 * All three fields are optional; absent or null keys stay null.
 */
@Keep
@i_2(generateAdapter = true)
data class AvailabilityDefinition(
    val from: Date?,
    val to: Date?,
    val label: String?
)
