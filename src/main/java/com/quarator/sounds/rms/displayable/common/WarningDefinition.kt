/*
 * Holds warning text in a short and a long form, both required.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class WarningDefinition(
    val short: String,
    val long: String
)
