/*
 * Wraps an optional WarningDefinition under the JSON key warnings.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class GuidanceDefinition(
    val warnings: WarningDefinition?
)
